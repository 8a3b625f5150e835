package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

public class PowerControlBean extends PanelBean implements TaskSelectionListener {

    // Switch state, mode and power status constants
    public static final int LOCAL_STATE = 0;
    public static final int REMOTE_STATE = 1;
    public static final int ZSERIES_MODE = 0;
    public static final int AUTOMATIC_MODE = 1;
    public static final int MANUAL_MODE = 2;
    public static final int SCHEDULED_MODE = 3;
    public static final int SCHEDULED_AUTO_MODE = 4;
    public static final int LOCAL_MODE = 5;
    public static final int OFF_STATUS = 0;
    public static final int POWERING_OFF_STATUS = 1;
    public static final int POWERING_ON_STATUS = 2;
    public static final int ON_STATUS = 3;

    // Business logic definitions
    public static final boolean BOX_CHECKED = true;
    public static final boolean BOX_UNCHECKED = false;

    // Business logic membership variables
    public Vector _scheduleTableData = null;
    public int _powerControlSwitchState = -1;
    public int _powerControlModeState = -1;
    public int _powerControlPowerStatus = -1;
    public boolean _zSeriesAvailState = false;
    public String SF_MTMS = " ";

    private transient UserTaskManager _utm;

    // Member variables
    private String m_sCurrentStorageFacilityMTMSBox;
    private String m_sCurrentSwitchStateBox;
    private String m_sCurrentPowerControlModeBox;
    private String[] m_sPowerControlModeRadioGroupSelection;
    private String m_sCurrentStateBox;
    private String[] m_sChangeSFPowerStateRackRadioGroupSelection;
    private boolean m_bEditScheduleCheckBox;
    private String[] m_sPowerOnSchedGroupSelection;
    private Calendar m_cPowerOnSpinner;
    private String[] m_sPowerOffSchedGroupSelection;
    private Calendar m_cPowerOffSpinner;
    private boolean m_bMondayCheckBox;
    private boolean m_bWednesdayCheckBox;
    private boolean m_bFridayCheckBox;
    private boolean m_bSundayCheckBox;
    private boolean m_bTuesdayCheckBox;
    private boolean m_bThursdayCheckBox;
    private boolean m_bSaturdayCheckBox;
    private transient ItemDescriptor[][] m_idScheduleTable;
    private transient ColumnDescriptor[] m_cdScheduleTableStructure;
    private transient int[] m_iScheduleTableSelection;
    private String[] m_sDayOfTheWeekCol;
    private transient ItemDescriptor[] m_idDayOfTheWeekCol;
    private String[] m_sPowerOnTimeCol;
    private transient ItemDescriptor[] m_idPowerOnTimeCol;
    private String[] m_sPowerOffTimeCol;
    private transient ItemDescriptor[] m_idPowerOffTimeCol;

    private int powerOnHour[];
    private int powerOffHour[];
    private int powerOnMinute[];
    private int powerOffMinute[];
    private int powerOnSecond[];
    private int powerOffSecond[];
    private String powerOnAMPM[] = new String[7];
    private String powerOffAMPM[] = new String[7];
    private int powerOnAvailable[];
    private int powerOffAvailable[];

    private static final String TRACE_MASKT = "ESFWPPMT";
    private static final String TRACE_MASKF = "ESFWPPMF";
    private static final String TRACE_MASKD = "ESFWPPMD";

    public PowerControlBean() {}

    /**
     * Constructor 1 : Instance variables or attributes are passed for the Bean
     * creation
     * 
     * @param data attributes - HashMap
     */
    public PowerControlBean(HashMap data) {

        // Begin of method segment

        // trace the key of the object class
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->PowerControlBean(HashMap) constructor called");
        }

        // Every one of these keys must be present with the shown type: a missing key gives a
        // NullPointerException on unboxing and a wrong type a ClassCastException, both before the
        // bean exists.
        _powerControlSwitchState = ((Integer) data.get("SwitchState")).intValue();
        _powerControlModeState = ((Integer) data.get("ModeState")).intValue();
        _powerControlPowerStatus = ((Integer) data.get("PowerStatus")).intValue();
        _zSeriesAvailState = ((Boolean) data.get("isZSeriesFeatureAvail")).booleanValue();
        SF_MTMS = (String) data.get("SF_MTMS");
        // The arrays are kept as given, not copied, so updateDay writes into the caller's own
        // arrays; each needs seven entries, one per weekday.
        powerOnHour = (int[]) data.get("powerOnHour");
        powerOffHour = (int[]) data.get("powerOffHour");
        powerOnMinute = (int[]) data.get("powerOnMinute");
        powerOffMinute = (int[]) data.get("powerOffMinute");
        powerOnSecond = (int[]) data.get("powerOnSecond");
        powerOffSecond = (int[]) data.get("powerOffSecond");
        // These replace the seven-entry arrays made by the field initializers.
        powerOnAMPM = (String[]) data.get("powerOnAMPM");
        powerOffAMPM = (String[]) data.get("powerOffAMPM");
        powerOnAvailable = (int[]) data.get("powerOnAvailable");
        powerOffAvailable = (int[]) data.get("powerOffAvailable");
        _scheduleTableData = (Vector) data.get("TableData");

        // trace the end of the method
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--PowerControlBean constructor called");
        }

        // End of method segment
    }

    /**
     * Called by UI to initialize the element. Called once by the UIManager
     * 
     * @param none
     */
    public void prepare() {

        // Start of method segment
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "->prepare() method in PowerControlBean.java");
        }


        // Grab user task manager
        _utm = getUserTaskManager();

        // One array is reused for both radio selections below; it holds the last value written,
        // which bears on any setter that keeps the reference instead of copying it.
        String[] tempSelectVal = new String[1];
        // The same Calendar is given to both spinners, so a change made through one spinner's
        // object shows up in the other.
        Calendar temp = Calendar.getInstance();

        setEditScheduleCheckBox(BOX_UNCHECKED);
        tempSelectVal[0] = "RadioButton5";
        setPowerOffSchedGroupSelection(tempSelectVal);
        tempSelectVal[0] = "RadioButton3";
        setPowerOnSchedGroupSelection(tempSelectVal);

        setMondayCheckBox(BOX_UNCHECKED);
        setTuesdayCheckBox(BOX_UNCHECKED);
        setWednesdayCheckBox(BOX_UNCHECKED);
        setThursdayCheckBox(BOX_UNCHECKED);
        setFridayCheckBox(BOX_UNCHECKED);
        setSaturdayCheckBox(BOX_UNCHECKED);
        setSundayCheckBox(BOX_UNCHECKED);

        // HOUR, MINUTE, SECOND and AM_PM all at 0 gives 12:00:00 AM on today's date.
        temp.set(Calendar.HOUR, 0);
        temp.set(Calendar.MINUTE, 0);
        temp.set(Calendar.SECOND, 0);
        temp.set(Calendar.AM_PM, 0);
        setPowerOnSpinner(temp);
        setPowerOffSpinner(temp);

        // These run after the defaults above so the switch, mode and power state from the
        // constructor can disable buttons and set the radio selections last.
        setPowerControlSwitchState(_powerControlSwitchState);
        setPowerControlModeState(_powerControlModeState);
        setPowerControlPowerStatus(_powerControlPowerStatus);
        setCurrentStorageFacilityMTMSBox(this.SF_MTMS);
        // The table must be built before the listeners are added and the elements refreshed, since
        // row count and structure are read from it.
        setTableData();
        // Runs after setPowerControlSwitchState and setPowerControlModeState, so its value for
        // "zSeriesButton" overrides what they set; the local cases keep the button disabled.
        enableDisablezSeriesButton(_zSeriesAvailState && (_powerControlSwitchState != LOCAL_STATE)
                && (_powerControlModeState != LOCAL_MODE));

        // Only these two elements report selection changes to this bean; selectionChanged acts
        // only on the mode radio group.
        _utm.addTaskSelectionListener(this, "PowerControlModesRadioGroup");
        _utm.addTaskSelectionListener(this, "ScheduleTable");
        // Pushes all bean values set above into the panel in one pass.
        _utm.refreshAllElements();

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--prepare() method in PowerControlBean.java");
        }

        // End of method segment
    }


    /**
     * selectionChanged Called when the user changes the selection of an
     * element this bean listens to
     * 
     * @param selection event TaskListener added in prepare()
     */
    public void selectionChanged(TaskSelectionEvent e) {

        // Start of method segment

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "->selectionChanged() method called");
        }

        String elementName = e.getElementName();
        String[] selectedElements;
        int i;
        if (elementName.equals("PowerControlModesRadioGroup")) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->selectionChanged()** PowerControlModesRadioGroup selection changed");
            }
            /*
             * get the selection and set the state of the groupBox if not
             * configured
             */
            _utm.getSelectedElements("PowerControlModesRadioGroup");
            selectedElements = _utm.getSelectedElementNames("PowerControlModesRadioGroup");

            // Verify an element is selected otherwise don't do anything
            if ((selectedElements != null) && (selectedElements.length > 0)) {

                for (i = 0; i < selectedElements.length; i++) {

                    // Check if attribute name from XML file matches with what
                    // was selected. If so then set it's radio button select
                    // groups accordingly.
                    if (selectedElements[i].equals("zSeriesButton")) {
                        _utm.setEnabled("ChangeSFPowerStateRackRadioGroup", false);
                        _utm.setEnabled("EditScheduleCheckBox", false);
                    } else if (selectedElements[i].equals("AutomaticButton")) {
                        _utm.setEnabled("ChangeSFPowerStateRackRadioGroup", false);
                        _utm.setEnabled("EditScheduleCheckBox", false);
                    } else if (selectedElements[i].equals("ScheduledButton")) {
                        _utm.setEnabled("ChangeSFPowerStateRackRadioGroup", false);
                        _utm.setEnabled("EditScheduleCheckBox", true);
                    } else if (selectedElements[i].equals("ScheduledAutomaticButton")) {
                        _utm.setEnabled("ChangeSFPowerStateRackRadioGroup", false);
                        _utm.setEnabled("EditScheduleCheckBox", true);
                    } else if (selectedElements[i].equals("ManualButton")) {
                        _utm.setEnabled("ChangeSFPowerStateRackRadioGroup", true);
                        _utm.setEnabled("EditScheduleCheckBox", false);
                    } else {
                        Trace.trace(TRACE_MASKT, "Error: Invalid button attribute name in PowerControlBean");
                    }
                    // The whole selection array is stored on each pass; with one selected button
                    // it is stored once.
                    setPowerControlModeRadioGroupSelection(selectedElements);
                }

            }
        }


        // End of method segment
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<-exiting selectionChanged() method");
        }

    }

    /**
     * This method enable/disable zSeries radio button based ZKVMC value
     * 
     * @param ZKVMCState - true if Integrated With HMC and false if Not
     */
    public void enableDisablezSeriesButton(boolean ZKVMCState) {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "->PowerControlBean.enableDisablezSeriesButton() ");
        }
        // Enabled when true and disabled when false, regardless of the enabling done by the switch
        // and mode setters.
        _utm.setEnabled("zSeriesButton", ZKVMCState);
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<-PowerControlBean.enableDisablezSeriesButton() ");
        }
    }


    /**
     * panelAction This is the code to do something when a panel action occurs*
     * this is called when one of the panel buttons is pressed
     * 
     * @param event TaskActionEvent assigned to the panel buttons
     */
    public void panelAction(TaskActionEvent e) {

        // Start of method segment
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> PowerControlBean.panelAction() ");
        }

        String buttonName = e.getElementName();

        // Update_schedule_button logic
        if (buttonName.equals("Update_schedule_button")) {

            // Store the spinner values before reading them
            _utm.storeElement("Time2");
            _utm.storeElement("Time1");

            // Update table based on selected days/times
            updateTable(getPowerOnSpinner(), getPowerOffSpinner());
            // reset spinner controls to 12:00:00 am
            resetTimers();

        }
        // Cancel_button logic
        else if (buttonName.equals("Cancel_button")) {

            // simply closes the window
            this.dispose();

        }
        // Help_button logic
        else if (buttonName.equals("Help_button")) {

            // displays helpful information pertaining to this interface
            LaunchInfoCenterActionListener listener = null;
            try {

                // A null launcher is only traced and printed; the panel stays open either way.
                listener = InfoCenterActionDisplayInfo.getLauncher();
                if (listener == null) {

                    Trace.trace(TRACE_MASKT, "<-panelAction() method in Help_button : launcher is null");
                    System.out.println("Launcher is null");
                } else {
                    listener.launchKey("PowerControlHelpKey");
                }

            } catch (Exception exp) {
                System.out.println(exp);
            }

        }
        // Refresh_button logic
        else if (buttonName.equals("Refresh_button")) {

            // Refresh sends only the button name; no panel data goes with it.
            PanelTaskletRequest retRefreshObj = new PanelTaskletRequest();
            retRefreshObj.setData("button", "Refresh_button");
            this.postTaskletRequest(retRefreshObj);


        }
        // Apply_button logic
        else if (buttonName.equals("Apply_button")) {

            // The map is built from bean values, so all elements must be stored before
            // packagePowerControlBean runs.
            PanelTaskletRequest retPowerControlObj = new PanelTaskletRequest();

            // COLLECT INFORMATION INTO THE OBJECT
            // Makes sure all changes in the task are stored in their
            // business object representations in case they click apply then
            // cancel.
            _utm.storeAllElements();

            HashMap powerControlData = packagePowerControlBean();

            retPowerControlObj.setData("button", "Apply_button");
            retPowerControlObj.setData("dataMap", powerControlData);
            this.postTaskletRequest(retPowerControlObj);

        }
        // Ok_button logic
        else if (buttonName.equals("Ok_button")) {
            PanelTaskletRequest retPowerControlObj = new PanelTaskletRequest();

            // COLLECT INFORMATION INTO THE OBJECT
            // Makes sure all changes in the task are stored in their
            // business object representations
            _utm.storeAllElements();

            HashMap powerControlData = packagePowerControlBean();

            retPowerControlObj.setData("button", "Ok_button");
            retPowerControlObj.setData("dataMap", powerControlData);
            this.postTaskletRequest(retPowerControlObj);



        } else { // else.. error condition., Invalid button
            Trace.trace(TRACE_MASKT, "Error: Invalid button attribute name in PowerControlBean");
        }

        // End of method segment
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- PowerControlBean.panelAction()");
        }
    }


    /* Begin of setXXX and getXXX methods */

    public void setCurrentStorageFacilityMTMSBox(String param) throws IllegalUserDataException {
        this.m_sCurrentStorageFacilityMTMSBox = param;
    }


    public String getCurrentStorageFacilityMTMSBox() {
        return m_sCurrentStorageFacilityMTMSBox;
    }


    public void setCurrentSwitchStateBox(String param) throws IllegalUserDataException {
        this.m_sCurrentSwitchStateBox = param;
    }


    public String getCurrentSwitchStateBox() {
        return m_sCurrentSwitchStateBox;
    }


    public void setCurrentPowerControlModeBox(String param) throws IllegalUserDataException {
        this.m_sCurrentPowerControlModeBox = param;
    }


    public String getCurrentPowerControlModeBox() {
        return m_sCurrentPowerControlModeBox;
    }


    public void setPowerControlModeRadioGroupSelection(String[] param) throws IllegalUserDataException {
        if (1 <= Trace.LEVEL) {
            // The trace reads the first entry, so with tracing on an empty array throws here
            // before the value is stored.
            Trace.trace(TRACE_MASKT, "<--PowerControlBean.setPowerControlModeRadioGroupSelection()"
                    + param[0]);
        }
        this.m_sPowerControlModeRadioGroupSelection = param;
    }


    public String[] getPowerControlModeRadioGroupSelection() {
        return m_sPowerControlModeRadioGroupSelection;
    }


    public void setCurrentStateBox(String param) throws IllegalUserDataException {
        this.m_sCurrentStateBox = param;
    }


    public String getCurrentStateBox() {
        return m_sCurrentStateBox;
    }


    public void setChangeSFPowerStateRackRadioGroupSelection(String[] param) throws IllegalUserDataException {
        this.m_sChangeSFPowerStateRackRadioGroupSelection = param;
    }


    public String[] getChangeSFPowerStateRackRadioGroupSelection() {
        return m_sChangeSFPowerStateRackRadioGroupSelection;
    }


    public void setEditScheduleCheckBox(boolean param) throws IllegalUserDataException {
        this.m_bEditScheduleCheckBox = param;
    }


    public boolean isEditScheduleCheckBox() {
        return m_bEditScheduleCheckBox;
    }


    public void setPowerOnSchedGroupSelection(String[] param) throws IllegalUserDataException {
        this.m_sPowerOnSchedGroupSelection = param;
    }


    public String[] getPowerOnSchedGroupSelection() {
        return m_sPowerOnSchedGroupSelection;
    }


    public void setPowerOnSpinner(Calendar param) throws IllegalUserDataException {
        this.m_cPowerOnSpinner = param;
    }


    public Calendar getPowerOnSpinner() {
        return m_cPowerOnSpinner;
    }


    public void setPowerOffSchedGroupSelection(String[] param) throws IllegalUserDataException {
        this.m_sPowerOffSchedGroupSelection = param;
    }


    public String[] getPowerOffSchedGroupSelection() {
        return m_sPowerOffSchedGroupSelection;
    }


    public void setPowerOffSpinner(Calendar param) throws IllegalUserDataException {
        this.m_cPowerOffSpinner = param;
    }


    public Calendar getPowerOffSpinner() {
        return m_cPowerOffSpinner;
    }


    public void setMondayCheckBox(boolean param) throws IllegalUserDataException {
        this.m_bMondayCheckBox = param;
    }


    public boolean isMondayCheckBox() {
        return m_bMondayCheckBox;
    }


    public void setWednesdayCheckBox(boolean param) throws IllegalUserDataException {
        this.m_bWednesdayCheckBox = param;
    }


    public boolean isWednesdayCheckBox() {
        return m_bWednesdayCheckBox;
    }


    public void setFridayCheckBox(boolean param) throws IllegalUserDataException {
        this.m_bFridayCheckBox = param;
    }


    public boolean isFridayCheckBox() {
        return m_bFridayCheckBox;
    }


    public void setSundayCheckBox(boolean param) throws IllegalUserDataException {
        this.m_bSundayCheckBox = param;
    }


    public boolean isSundayCheckBox() {
        return m_bSundayCheckBox;
    }


    public void setTuesdayCheckBox(boolean param) throws IllegalUserDataException {
        this.m_bTuesdayCheckBox = param;
    }


    public boolean isTuesdayCheckBox() {
        return m_bTuesdayCheckBox;
    }


    public void setThursdayCheckBox(boolean param) throws IllegalUserDataException {
        this.m_bThursdayCheckBox = param;
    }


    public boolean isThursdayCheckBox() {
        return m_bThursdayCheckBox;
    }


    public void setSaturdayCheckBox(boolean param) throws IllegalUserDataException {
        this.m_bSaturdayCheckBox = param;
    }


    public boolean isSaturdayCheckBox() {
        return m_bSaturdayCheckBox;
    }


    public void setScheduleTableSelection(int[] param) throws IllegalUserDataException {
        this.m_iScheduleTableSelection = param;
    }


    public int[] getScheduleTableSelection() {
        return m_iScheduleTableSelection;
    }


    public void setScheduleTableRowAt(int index, ItemDescriptor[] param) throws IllegalUserDataException {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<-> PowerControlBean.setScheduleTableRowAt().." + index);
        }
        // Replaces the whole row array at this index; the index must be within the table built by
        // setTableData or load.
        m_idScheduleTable[index] = param;
    }


    public ItemDescriptor[] getScheduleTableRowAt(int index) {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<-> PowerControlBean.getScheduleTableRowAt().." + index + "..");
            if (m_idScheduleTable == null) {
                Trace.trace(TRACE_MASKT, "<-> getScheduleTableRowAt--Table is null ");
            }
        }
        // Throws if the table has not been built yet or the index is outside its rows; the trace
        // above only reports the null case.
        return m_idScheduleTable[index];
    }


    public int getScheduleTableRowCount() {
        return m_idScheduleTable.length;
    }


    /**
     * Always 3, whatever the table holds.
     */
    public int getScheduleTableRowStatus() {
        return 3;
    }


    public ColumnDescriptor[] getScheduleTableRowStructure() {
        return m_cdScheduleTableStructure;
    }


    public void setDayOfTheWeekColSelection(String[] param) throws IllegalUserDataException {
        this.m_sDayOfTheWeekCol = param;
    }


    public String[] getDayOfTheWeekColSelection() {
        return m_sDayOfTheWeekCol;
    }


    public void setDayOfTheWeekColList(ItemDescriptor[] param) throws IllegalUserDataException {
        this.m_idDayOfTheWeekCol = param;
    }


    public ItemDescriptor[] getDayOfTheWeekColList() {
        return m_idDayOfTheWeekCol;
    }


    public void setPowerOnTimeColSelection(String[] param) throws IllegalUserDataException {
        this.m_sPowerOnTimeCol = param;
    }


    public String[] getPowerOnTimeColSelection() {
        return m_sPowerOnTimeCol;
    }


    public void setPowerOnTimeColList(ItemDescriptor[] param) throws IllegalUserDataException {
        this.m_idPowerOnTimeCol = param;
    }


    public ItemDescriptor[] getPowerOnTimeColList() {
        return m_idPowerOnTimeCol;
    }


    public void setPowerOffTimeColSelection(String[] param) throws IllegalUserDataException {
        this.m_sPowerOffTimeCol = param;
    }


    public String[] getPowerOffTimeColSelection() {
        return m_sPowerOffTimeCol;
    }


    public void setPowerOffTimeColList(ItemDescriptor[] param) throws IllegalUserDataException {
        this.m_idPowerOffTimeCol = param;
    }


    public ItemDescriptor[] getPowerOffTimeColList() {
        return m_idPowerOffTimeCol;
    }


    /** needed for PanelBean subclasses */
    public Capabilities getCapabilities() {
        // No capabilities are offered; returns null on every call.
        return null;
    }


    /** needed for PanelBean subclasses to validate changes */
    public void verifyChanges() throws IllegalUserDataException {
    }

    /**
     * Called by UI to load the bean with the elements of the business object.
     * 
     * @param none
     */
    public void load() {

        // Start of method segment
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->PowerControlBean.load()");
        }


        // FILL WITH MEANINGFUL DEFAULTS..usually blank
        m_sCurrentStorageFacilityMTMSBox = "";
        m_sCurrentSwitchStateBox = "";
        m_sCurrentPowerControlModeBox = "";
        m_sPowerControlModeRadioGroupSelection = new String[0];
        m_sCurrentStateBox = "";

        m_sCurrentStorageFacilityMTMSBox = "";
        m_sCurrentSwitchStateBox = "";
        m_sCurrentPowerControlModeBox = "";
        m_sPowerControlModeRadioGroupSelection = new String[0];
        m_sCurrentStateBox = "";
        m_sChangeSFPowerStateRackRadioGroupSelection = new String[0];
        m_bEditScheduleCheckBox = BOX_UNCHECKED;
        m_sPowerOnSchedGroupSelection = new String[0];
        // Spinners start at the current time here; prepare later sets them to 12:00:00 AM.
        m_cPowerOnSpinner = Calendar.getInstance();
        m_sPowerOffSchedGroupSelection = new String[0];
        m_cPowerOffSpinner = Calendar.getInstance();
        m_bMondayCheckBox = BOX_UNCHECKED;
        m_bWednesdayCheckBox = BOX_UNCHECKED;
        m_bFridayCheckBox = BOX_UNCHECKED;
        m_bSundayCheckBox = BOX_UNCHECKED;
        m_bTuesdayCheckBox = BOX_UNCHECKED;
        m_bThursdayCheckBox = BOX_UNCHECKED;
        m_bSaturdayCheckBox = BOX_UNCHECKED;
        // An empty table here means the packing code's fixed rows 0 to 6 throw until setTableData
        // builds the real table.
        m_idScheduleTable = new ItemDescriptor[0][0];
        m_cdScheduleTableStructure = new ColumnDescriptor[0];
        m_iScheduleTableSelection = new int[0];
        m_sDayOfTheWeekCol = new String[0];
        m_idDayOfTheWeekCol = new ItemDescriptor[0];
        m_sPowerOnTimeCol = new String[0];
        m_idPowerOnTimeCol = new ItemDescriptor[0];
        m_sPowerOffTimeCol = new String[0];
        m_idPowerOffTimeCol = new ItemDescriptor[0];

        // Reset check boxes
        m_bMondayCheckBox = BOX_UNCHECKED;
        m_bWednesdayCheckBox = BOX_UNCHECKED;
        m_bFridayCheckBox = BOX_UNCHECKED;
        m_bSundayCheckBox = BOX_UNCHECKED;
        m_bTuesdayCheckBox = BOX_UNCHECKED;
        m_bThursdayCheckBox = BOX_UNCHECKED;
        m_bSaturdayCheckBox = BOX_UNCHECKED;

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--PowerControlBean.load()");
        }

        // End of method segment

    }


    /** called by UI to save the bean's data to the business object. */
    public void save() {
        // Start of method segment - Stub for now
        // End of method segment
    }

    /**
     * Converts the number to a String and adds a leading 0 if the value is
     * less than 10.
     * 
     * @param convertNum the number to convert
     */
    public String convertNumber(int convertNum) {
        String value = null;
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->PowerControlBean.convertNumber()" + convertNum);
        }

        // Pads to two digits for the time cells: 7 gives "07", 42 gives "42".
        if (convertNum < 10) {
            value = new String("0") + convertNum;
        } else {
            value = new String() + convertNum;
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->PowerControlBean.convertNumber()" + value);
        }


        return value;
    }

    /**
     * This method decides whether to set AM or PM for the time
     * 
     * @param cal input Calender object
     * @return String - PM or AM
     */
    public String decideAMPM(Calendar cal) {
        // AM_PM 0 is AM and anything else is PM.
        if (cal.get(Calendar.AM_PM) == Calendar.AM) {
            return "AM";
        } else {

            return "PM";
        }
    }

    /**
     * This method updates the table with the time values of Power ON and Power
     * OFF and the respective days
     * 
     * @param powerOn the Calender value entered to spinner
     * @param powerOff the Calender value entered to spinner
     */
    public void updateTable(Calendar powerOn, Calendar powerOff) {
        // Start of method segment
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->PowerControlBean.updateTable(Calendar,Calendar)");
        }

        /*
         * Assign schedule info to the table, once the user presses the
         * update schedule button. Based on days check boxes determine what
         * rows to update.
         * 
         * store data in appropriate ItemDescriptor objects & replace
         * m_idScheduleTable rows with itemDescriptor objects that have
         * appropriate schedule info. Will need to create 2 or 3 ItemDescriptor
         * objects: 1 to hold the day of the week, 1 to hold {POWER ON: };
         * [optional] 1 to hold {POWER OFF: };
         * 
         * then traverse the m_idScheduleTable object and replace each row
         * corresponding to those check boxes selected by the user.
         * m_idScheduleTable.row = new ItemDescriptor[3];
         */

        /*
         * Group box checkbox for days to apply Putting it to an array and each
         * day the state is saved by update day method
         */
        _utm.getSelectedElements("DaysToApplyGroup");
        // Only checked day boxes produce a row update; days left unchecked keep the times already
        // in the table.
        String[] selectedElements = _utm.getSelectedElementNames("DaysToApplyGroup");
        // One row array is shared across all selected days, but each updateDay call replaces all
        // three cells before copying them into the table.
        ItemDescriptor[] thisRow = new ItemDescriptor[3];

        // A null selection skips the loop, and the boxes and radio groups are still reset below.
        for (int i = 0; ((selectedElements != null) && (i < selectedElements.length)); i++) {
            // NOTE: CHECKED WITH ATTRIBUTES IN XML
            if (selectedElements[i].equals("MondayCheckBox")) {
                thisRow = updateDay("Monday", 0, thisRow, powerOn, powerOff);
            }
            if (selectedElements[i].equals("TuesdayCheckBox")) {
                thisRow = updateDay("Tuesday", 1, thisRow, powerOn, powerOff);
            }
            if (selectedElements[i].equals("WednesdayCheckBox")) {
                thisRow = updateDay("Wednesday", 2, thisRow, powerOn, powerOff);
            }
            if (selectedElements[i].equals("ThursdayCheckBox")) {
                thisRow = updateDay("Thursday", 3, thisRow, powerOn, powerOff);
            }
            if (selectedElements[i].equals("FridayCheckBox")) {
                thisRow = updateDay("Friday", 4, thisRow, powerOn, powerOff);
            }
            if (selectedElements[i].equals("SaturdayCheckBox")) {
                thisRow = updateDay("Saturday", 5, thisRow, powerOn, powerOff);
            }
            if (selectedElements[i].equals("SundayCheckBox")) {
                thisRow = updateDay("Sunday", 6, thisRow, powerOn, powerOff);
            }
        }


        /*
         * The following information sets the defaults for the group box and
         * checkboxes (uncheck them)
         */
        setMondayCheckBox(BOX_UNCHECKED);
        setTuesdayCheckBox(BOX_UNCHECKED);
        setWednesdayCheckBox(BOX_UNCHECKED);
        setThursdayCheckBox(BOX_UNCHECKED);
        setFridayCheckBox(BOX_UNCHECKED);
        setSaturdayCheckBox(BOX_UNCHECKED);
        setSundayCheckBox(BOX_UNCHECKED);
        String[] temp = new String[1];

        temp[0] = "RadioButton5";
        setPowerOffSchedGroupSelection(temp);
        temp[0] = "RadioButton3";
        setPowerOnSchedGroupSelection(temp);
        // Needed so the panel shows the new table rows and the cleared boxes.
        _utm.refreshAllElements();

        // End of method segment
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<-PowerControlBean.updateTable(Calendar,Calendar)");
        }
    }


    /**
     * This will update the table based on the parameter received.
     * 
     * @param day - day which has to be updated
     * @param index of the day which has to be updated
     * @param thisrow ItemDescriptor for the column wise updation of the tableSS
     * @param powerOn Calender value entered for power on
     * @param powerOff Calender value entered for power Off
     */
    public ItemDescriptor[] updateDay(String day, int index, ItemDescriptor[] thisRow, Calendar powerOn,
            Calendar powerOff) {
        String powerOnTime;
        String powerOffTime;

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "->PowerControlBean.updateDay()");
            Trace.trace(TRACE_MASKT, "->updateDay() PowerOnSpinner Value: " + powerOn.toString());
            Trace.trace(TRACE_MASKT, "->updateDay() PowerOffSpinner Value: " + powerOff.toString());
        }
        // Update day associated with CheckBox
        thisRow[0] = new ItemDescriptor(day, day);

        // get values for powerOn, need to check whether it is selected or not

        String[] powerOnGroup = _utm.getSelectedElementNames("PowerOnSchedGroup");

        // The schedule values are taken only when the "RadioButton2" option is selected; any other
        // selection, or none, leaves the stored hour, minute, second and AM/PM for this day
        // unchanged and shows "---" in the table.
        if ((powerOnGroup != null) && (powerOnGroup[0].equals("RadioButton2"))) {

            // get values for hour, min, second
            powerOnAvailable[index] = 1;

            // Calendar.HOUR runs 0 to 11, so both midnight and noon read as 0 here; the next step
            // turns that 0 into 12 so the table shows a 12-hour clock, with AM or PM added from
            // AM_PM below.
            powerOnHour[index] = powerOn.get(Calendar.HOUR);

            if (powerOnHour[index] == 0) {
                powerOnHour[index] = 12;
            }

            powerOnMinute[index] = powerOn.get(Calendar.MINUTE);

            powerOnSecond[index] = powerOn.get(Calendar.SECOND);

            // get PM or AM value for it
            powerOnAMPM[index] = decideAMPM(powerOn);

            // prept it to be shown in the table
            powerOnTime = convertNumber(powerOnHour[index]) + ":" + convertNumber(powerOnMinute[index]) + ":"
                    + convertNumber(powerOnSecond[index]) + " " + powerOnAMPM[index];
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->updateDay():powerOnTime : " + powerOnTime);
            }

            // storing to the table column
            thisRow[1] = new ItemDescriptor(day + String.valueOf(index) + "1", powerOnTime);
        } else {
            thisRow[1] = new ItemDescriptor(day + String.valueOf(index) + "1", "---");
        }

        // get values for powerOff
        String[] powerOffGroup = _utm.getSelectedElementNames("PowerOffSchedGroup");

        // The power-off values are taken only when "RadioButton4" is selected; otherwise the cell
        // shows "---" and the stored power-off values for this day are left as they were.
        if ((powerOffGroup != null) && (powerOffGroup[0].equals("RadioButton4"))) {

            powerOffAvailable[index] = 1;

            // get values for hour, min, second

            powerOffHour[index] = powerOff.get(Calendar.HOUR);

            // Same 0-to-12 mapping as the power-on side: a spinner at 12:30 PM gives HOUR 0,
            // stored as 12, and AM_PM 1 gives "PM".
            if (powerOffHour[index] == 0) {
                powerOffHour[index] = 12;
            }

            powerOffMinute[index] = powerOff.get(Calendar.MINUTE);


            powerOffSecond[index] = powerOff.get(Calendar.SECOND);

            // get PM or AM value for it
            powerOffAMPM[index] = decideAMPM(powerOff);
            // prept it to be shown in the table
            powerOffTime = convertNumber(powerOffHour[index]) + ":" + convertNumber(powerOffMinute[index]) + ":"
                    + convertNumber(powerOffSecond[index]) + " " + powerOffAMPM[index];
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->updateDay():powerOnTime : " + powerOffTime);
            }

            thisRow[2] = new ItemDescriptor(day + String.valueOf(index) + "2", powerOffTime);
        }

        else {
            thisRow[2] = new ItemDescriptor(day + String.valueOf(index) + "2", "---");
        }

        // The same ItemDescriptor objects go into the table and the returned row, so the table
        // always shows what this call just built for the day.
        m_idScheduleTable[index][0] = thisRow[0];
        m_idScheduleTable[index][1] = thisRow[1];
        m_idScheduleTable[index][2] = thisRow[2];

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<-- PowerControlBean.updateDay() method");
        }

        return thisRow;
    }


    /**
     * Set the different GUI elements wrt to the current switch state of the
     * Bean
     * 
     * @param switchState determines whether we are Local (0) or Remote (1)
     */
    private void setPowerControlSwitchState(int switchState) {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->PowerControlBean.setPowerControlSwitchState(int)" + switchState);
        }

        // determine if remote or local and set elements correspondingly
        if (switchState == LOCAL_STATE) {
            setCurrentSwitchStateBox("Local");
            _utm.setEnabled("zSeriesButton", false);
            _utm.setEnabled("ManualButton", false);
            _utm.setEnabled("ScheduledButton", false);
            _utm.setEnabled("ScheduledAutomaticButton", false);
            _utm.setEnabled("AutomaticButton", false);
            _utm.setEnabled("Apply_button", false);
            _utm.setEnabled("Ok_button", false);
            _utm.setEnabled("Update_schedule_button", false);
        } else if (switchState == REMOTE_STATE) {
            setCurrentSwitchStateBox("Remote");
        } else {
            // Unknown switch values only change the text; no control is disabled.
            setCurrentSwitchStateBox("Error with Status Value");
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--PowerControlBean.setPowerControlSwitchState(int)" + switchState);
        }


    }

    /**
     * Sets the current power state text and the matching power button
     * selection
     * 
     * @param state Power Control Power Status passed to the method
     */
    private void setPowerControlPowerStatus(int state) {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->PowerControlBean.setPowerControlPowerStatus(int)" + state);
        }

        // For an unknown status the array keeps one null entry, and that null is stored as the
        // power radio selection.
        String[] hiliteOption = new String[1];

        // set the CurrentState and associated POWER button based on state sent
        // by controller
        if (state == ON_STATUS) {
            setCurrentStateBox("On");
            hiliteOption[0] = "TurnSFOnButton";
        } else if (state == POWERING_ON_STATUS) {
            setCurrentStateBox("Powering On");
            hiliteOption[0] = "TurnSFOnButton";
        } else if (state == POWERING_OFF_STATUS) {
            setCurrentStateBox("Powering Off");
            hiliteOption[0] = "TurnSFOffButton";
        } else if (state == OFF_STATUS) {
            setCurrentStateBox("Off");
            hiliteOption[0] = "TurnSFOffButton";
        } else {
            setCurrentStateBox("Error with Status Value");
        }

        // determine which button should be shown as selected
        setChangeSFPowerStateRackRadioGroupSelection(hiliteOption);

        // enable current state text box
        _utm.setEnabled("CurrentStateBox", true);

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--PowerControlBean.setPowerControlPowerStatus(int)" + state);
        }
    }

    /**
     * Set the different GUI elements wrt to the current Mode state of the Bean
     * 
     * @param state determines whether it is zSeries (0), Automatic (1),
     *            Manual (2), Scheduled (3), Scheduled-Automatic (4) or
     *            Local (5)
     */
    private void setPowerControlModeState(int state) {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->PowerControlBean.setPowerControlModeState(int)" + state);
        }

        // For LOCAL_MODE and unknown values the entry stays null, so the stored mode selection
        // holds a null first entry.
        String[] hiliteOption = new String[1];

        if (state == ZSERIES_MODE) {
            setCurrentPowerControlModeBox("zSeries");

            // determine which button should be shown as selected
            hiliteOption[0] = "zSeriesButton";

            // make sure mode is consistent with that unavailable or selected
            _utm.setEnabled("ChangeSFPowerStateRackRadioGroup", false);
            _utm.setEnabled("EditScheduleCheckBox", false);
            

        } else if (state == AUTOMATIC_MODE) {
            setCurrentPowerControlModeBox("Automatic");

            // determine which button should be shown as selected
            hiliteOption[0] = "AutomaticButton";

            // make sure mode is consistent with that unavailable or selected
            _utm.setEnabled("EditScheduleCheckBox", false);
            _utm.setEnabled("ChangeSFPowerStateRackRadioGroup", false);
        } else if (state == MANUAL_MODE) {
            setCurrentPowerControlModeBox("Manual");

            // determine which button should be shown as selected
            hiliteOption[0] = "ManualButton";

            // make sure mode is consistent with that unavailable or selected
            _utm.setEnabled("EditScheduleCheckBox", false);
            _utm.setEnabled("ChangeSFPowerStateRackRadioGroup", true);

        } else if (state == SCHEDULED_MODE) {
            setCurrentPowerControlModeBox("Scheduled");

            // determine which button should be shown as selected
            hiliteOption[0] = "ScheduledButton";

            // make sure mode is consistent with that unavailable or selected
            _utm.setEnabled("ChangeSFPowerStateRackRadioGroup", false);
            _utm.setEnabled("EditScheduleCheckBox", true);
        } else if (state == SCHEDULED_AUTO_MODE) {
            setCurrentPowerControlModeBox("Scheduled-Automatic");

            // determine which button should be shown as selected
            hiliteOption[0] = "ScheduledAutomaticButton";
            
            // make sure mode is consistent with that unavailable or selected
            _utm.setEnabled("EditScheduleCheckBox", true);
            _utm.setEnabled("ChangeSFPowerStateRackRadioGroup", false);
        } else {
            // Local mode disables every mode button, both power buttons and all actions that send
            // or change the schedule.
            if (state == LOCAL_MODE) {
                setCurrentPowerControlModeBox("Local");

                _utm.setEnabled("zSeriesButton", false);
                _utm.setEnabled("ManualButton", false);
                _utm.setEnabled("ScheduledButton", false);
                _utm.setEnabled("ScheduledAutomaticButton", false);
                _utm.setEnabled("AutomaticButton", false);
                _utm.setEnabled("Apply_button", false);
                _utm.setEnabled("Ok_button", false);
                _utm.setEnabled("Update_schedule_button", false);  
                _utm.setEnabled("TurnSFOnButton", false);
                _utm.setEnabled("TurnSFOffButton", false);
                _utm.setEnabled("EditScheduleCheckBox", false);
                
            } else {
                setCurrentPowerControlModeBox("Error with Status Value");

                // make sure mode is consistent with that unavailable or
                // selected
                _utm.setEnabled("Apply_button", false);
                _utm.setEnabled("Ok_button", false);
                _utm.setEnabled("Update_schedule_button", false);

            }
            
        }

        // set checks for radio box
        setPowerControlModeRadioGroupSelection(hiliteOption);

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--PowerControlBean.setPowerControlModeState(int)" + state);
        }
    }

    /**
     * Populates the Table Schedule with the data present in the vector received
     * from the controller
     * 
     */
    void setTableData() {

        // Initialize ItemDescriptor object for maintaining table schedule
        int vectorsize = _scheduleTableData.size();
        // Each vector entry must be a String array of at least three items, day, power-on time and
        // power-off time, in that order; a shorter array throws when filled below.
        m_idScheduleTable = new ItemDescriptor[vectorsize][3];

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->PowerControlBean.setTableData()");
        }

        m_cdScheduleTableStructure = new ColumnDescriptor[3];

        // Setting the table structural data
        m_cdScheduleTableStructure[0] = new ColumnDescriptor(new Integer(0).toString(), "Day of the Week");
        m_cdScheduleTableStructure[1] = new ColumnDescriptor(new Integer(1).toString(), "Power On Time");
        m_cdScheduleTableStructure[2] = new ColumnDescriptor(new Integer(2).toString(), "Power Off Time");

        // Populating with the BusinessLogic DataBean of the Schedule table
        for (int i = 0; i < vectorsize; i++) {

            String dataString[];
            dataString = (String[]) _scheduleTableData.get(i);
            for (int j = 0; j < 3; j++) {
                String key;
                // Keys join the row and column numbers as text, so row 1, column 2 gets "12"; from
                // row 10 on, keys such as "1" + "12" and "11" + "2" both read "112".
                key = new Integer(i).toString() + new Integer(j).toString();
                // Setting Data for the underlying table structure
                m_idScheduleTable[i][j] = new ItemDescriptor(key, dataString[j]);

            }
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--PowerControlBean.setTableData()");
        }

    }

    /*
     * Resets the power on and power off spinners to 12:00:00 AM.
     */
    public void resetTimers() {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->PowerControlBean.resetTimers() ");
        }


        // A fresh Calendar, so both spinners share it but no earlier spinner value is changed.
        Calendar temp = Calendar.getInstance();
        // With HOUR, MINUTE, SECOND and AM_PM at 0 the time is 12:00:00 AM today.
        temp.set(Calendar.HOUR, 0);
        temp.set(Calendar.MINUTE, 0);
        temp.set(Calendar.SECOND, 0);
        temp.set(Calendar.AM_PM, 0);
        setPowerOnSpinner(temp);
        setPowerOffSpinner(temp);

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--  PowerCOntrolBean.resetTimers() ");
        }


    }


    /**
     * Method is used to package the information in order to send it to the
     * controller.
     * 
     * @return HashMap - map containing the data
     */

    private HashMap packagePowerControlBean() {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl() ");
        }
        // 1. Enclose all the data in Hashmap
        HashMap retObj = new HashMap();

        // 2. Adding SF_MTMS
        retObj.put("PowerControlStorageFacilityMTMS", getCurrentStorageFacilityMTMSBox());

        // Set to the corresponding value
        if (getPowerControlModeRadioGroupSelection()[0].equals("zSeriesButton")) {

            // PowerControlMode
            retObj.put("PowerControlModeState", new Integer(ZSERIES_MODE));
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl() ");
        }

        Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()**  1");

        if (getPowerControlModeRadioGroupSelection()[0].equals("AutomaticButton")) {

            // PowerControlMode
            retObj.put("PowerControlModeState", new Integer(AUTOMATIC_MODE));
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()** 2 ");
        }

        // Check if Manual button has been selected
        if (getPowerControlModeRadioGroupSelection()[0].equals("ManualButton")) {

            // PowerControlMode
            retObj.put("PowerControlModeState", new Integer(MANUAL_MODE));

            // Set the PowerControlPowerStatus
            if (getChangeSFPowerStateRackRadioGroupSelection()[0].equals("TurnSFOnButton")) {
                retObj.put("PowerControlPowerStatus", new Integer(ON_STATUS));
            } else { // TurnSFOffButton
                retObj.put("PowerControlPowerStatus", new Integer(OFF_STATUS));
            }

        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()**  3");
        }

        // Both scheduled modes share the per-day packing below; only the mode value put in the map
        // differs between them.
        String[] powerControlModeRadioGroupSelection = getPowerControlModeRadioGroupSelection();
        // Check if Scheduled button has been selected for both scheduled and
        // scheduled-auto
        if (getPowerControlModeRadioGroupSelection()[0].equals("ScheduledButton")
                || getPowerControlModeRadioGroupSelection()[0].equals("ScheduledAutomaticButton")) {

            if (powerControlModeRadioGroupSelection[0].equals("ScheduledButton")) {
                retObj.put("PowerControlModeState", new Integer(SCHEDULED_MODE));
            } else {
                retObj.put("PowerControlModeState", new Integer(SCHEDULED_AUTO_MODE));
            }

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()** 4 ");
            }

            // Check if Monday is available and fill the data using respective
            // variables
            String fetchMondayOnVal;
            // Rows 0 to 6 are read by fixed position, Monday first, matching the indexes updateDay
            // writes; a table with fewer than seven rows throws here when a scheduled mode is
            // selected.
            fetchMondayOnVal = m_idScheduleTable[0][1].toString();
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                        "->PowerControlBean.packagePowerControl()** 5 **Value of monday ontime is "
                                + fetchMondayOnVal);
            }
            // A cell other than "---" means a time was set for that day, and the hour, minute,
            // second and AM/PM are then sent from the parallel arrays at the same index.
            if (!(fetchMondayOnVal.equals("---"))) {
                retObj.put("PowerControlMondayOnAvailable", new Boolean(true));
                retObj.put("PowerControlMondayPowerOnHour", new Integer(powerOnHour[0]));
                retObj.put("PowerControlMondayPowerOnMin", new Integer(powerOnMinute[0]));
                retObj.put("PowerControlMondayPowerOnSec", new Integer(powerOnSecond[0]));
                retObj.put("PowerControlMondayPowerOnAMPM", new String(powerOnAMPM[0]));
            } else {
                retObj.put("PowerControlMondayOnAvailable", new Boolean(false));
            }

            String fetchMondayOffVal;
            fetchMondayOffVal = getScheduleTableRowAt(0)[2].toString();
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()** 5a " + fetchMondayOffVal);
            }
            if (!(fetchMondayOffVal.equals("---"))) {
                retObj.put("PowerControlMondayOffAvailable", new Boolean(true));
                retObj.put("PowerControlMondayPowerOffHour", new Integer(powerOffHour[0]));
                retObj.put("PowerControlMondayPowerOffMin", new Integer(powerOffMinute[0]));
                retObj.put("PowerControlMondayPowerOffSec", new Integer(powerOffSecond[0]));
                retObj.put("PowerControlMondayPowerOffAMPM", new String(powerOffAMPM[0]));

            } else {
                retObj.put("PowerControlMondayOffAvailable", new Boolean(false));

            }

            // Check if Tuesday is available and fill the data using respective
            // variables
            String fetchTuesdayOnVal;
            fetchTuesdayOnVal = getScheduleTableRowAt(1)[1].toString();

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()**  6 " + fetchTuesdayOnVal);
            }

            if (!(fetchTuesdayOnVal.equals("---"))) {
                retObj.put("PowerControlTuesdayOnAvailable", new Boolean(true));
                retObj.put("PowerControlTuesdayPowerOnHour", new Integer(powerOnHour[1]));
                retObj.put("PowerControlTuesdayPowerOnMin", new Integer(powerOnMinute[1]));
                retObj.put("PowerControlTuesdayPowerOnSec", new Integer(powerOnSecond[1]));
                retObj.put("PowerControlTuesdayPowerOnAMPM", new String(powerOnAMPM[1]));

            } else {
                retObj.put("PowerControlTuesdayOnAvailable", new Boolean(false));
            }

            String fetchTuesdayOffVal;
            fetchTuesdayOffVal = getScheduleTableRowAt(1)[2].toString();

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()** 7 " + fetchTuesdayOffVal);
            }

            if (!(fetchTuesdayOffVal.equals("---"))) {
                retObj.put("PowerControlTuesdayOffAvailable", new Boolean(true));
                retObj.put("PowerControlTuesdayPowerOffHour", new Integer(powerOffHour[1]));
                retObj.put("PowerControlTuesdayPowerOffMin", new Integer(powerOffMinute[1]));
                retObj.put("PowerControlTuesdayPowerOffSec", new Integer(powerOffSecond[1]));
                retObj.put("PowerControlTuesdayPowerOffAMPM", new String(powerOffAMPM[1]));

            } else {
                retObj.put("PowerControlTuesdayOffAvailable", new Boolean(false));
            }

            // Check if Wednesday is available and fill the data using respective
            // variables
            String fetchWednesdayOnVal;
            fetchWednesdayOnVal = getScheduleTableRowAt(2)[1].toString();

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()** 8 " + fetchWednesdayOnVal);
            }

            if (!(fetchWednesdayOnVal.equals("---"))) {
                retObj.put("PowerControlWednesdayOnAvailable", new Boolean(true));
                retObj.put("PowerControlWednesdayPowerOnHour", new Integer(powerOnHour[2]));
                retObj.put("PowerControlWednesdayPowerOnMin", new Integer(powerOnMinute[2]));
                retObj.put("PowerControlWednesdayPowerOnSec", new Integer(powerOnSecond[2]));
                retObj.put("PowerControlWednesdayPowerOnAMPM", new String(powerOnAMPM[2]));

            } else {
                retObj.put("PowerControlWednesdayOnAvailable", new Boolean(false));
            }

            String fetchWednesdayOffVal;
            fetchWednesdayOffVal = getScheduleTableRowAt(2)[2].toString();

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()**  9 " + fetchWednesdayOffVal);
            }

            if (!(fetchWednesdayOffVal.equals("---"))) {
                retObj.put("PowerControlWednesdayOffAvailable", new Boolean(true));
                retObj.put("PowerControlWednesdayPowerOffHour", new Integer(powerOffHour[2]));
                retObj.put("PowerControlWednesdayPowerOffMin", new Integer(powerOffMinute[2]));
                retObj.put("PowerControlWednesdayPowerOffSec", new Integer(powerOffSecond[2]));
                retObj.put("PowerControlWednesdayPowerOffAMPM", new String(powerOffAMPM[2]));

            } else {
                retObj.put("PowerControlWednesdayOffAvailable", new Boolean(false));

            }

            // Check if Thursday is available and fill the data using respective
            // variables
            String fetchThursdayOnVal;
            fetchThursdayOnVal = getScheduleTableRowAt(3)[1].toString();

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()**  10 " + fetchThursdayOnVal);
            }

            if (!(fetchThursdayOnVal.equals("---"))) {
                retObj.put("PowerControlThursdayOnAvailable", new Boolean(true));
                retObj.put("PowerControlThursdayPowerOnHour", new Integer(powerOnHour[3]));
                retObj.put("PowerControlThursdayPowerOnMin", new Integer(powerOnMinute[3]));
                retObj.put("PowerControlThursdayPowerOnSec", new Integer(powerOnSecond[3]));
                retObj.put("PowerControlThursdayPowerOnAMPM", new String(powerOnAMPM[3]));

            } else {
                retObj.put("PowerControlThursdayOnAvailable", new Boolean(false));
            }

            String fetchThursdayOffVal;
            fetchThursdayOffVal = getScheduleTableRowAt(3)[2].toString();

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()**  11 " + fetchThursdayOffVal);
            }

            if (!(fetchThursdayOffVal.equals("---"))) {
                retObj.put("PowerControlThursdayOffAvailable", new Boolean(true));
                retObj.put("PowerControlThursdayPowerOffHour", new Integer(powerOffHour[3]));
                retObj.put("PowerControlThursdayPowerOffMin", new Integer(powerOffMinute[3]));
                retObj.put("PowerControlThursdayPowerOffSec", new Integer(powerOffSecond[3]));
                retObj.put("PowerControlThursdayPowerOffAMPM", new String(powerOffAMPM[3]));

            } else {
                retObj.put("PowerControlThursdayOffAvailable", new Boolean(false));
            }

            // Check if Friday is available and fill the data using respective
            // variables
            String fetchFridayOnVal;
            fetchFridayOnVal = getScheduleTableRowAt(4)[1].toString();

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()** 12 " + fetchFridayOnVal);
            }

            if (!(fetchFridayOnVal.equals("---"))) {
                retObj.put("PowerControlFridayOnAvailable", new Boolean(true));
                retObj.put("PowerControlFridayPowerOnHour", new Integer(powerOnHour[4]));
                retObj.put("PowerControlFridayPowerOnMin", new Integer(powerOnMinute[4]));
                retObj.put("PowerControlFridayPowerOnSec", new Integer(powerOnSecond[4]));
                retObj.put("PowerControlFridayPowerOnAMPM", new String(powerOnAMPM[4]));

            } else {
                retObj.put("PowerControlFridayOnAvailable", new Boolean(false));
            }

            String fetchFridayOffVal;
            fetchFridayOffVal = getScheduleTableRowAt(4)[2].toString();

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()**  13 " + fetchFridayOffVal);
            }

            if (!(fetchFridayOffVal.equals("---"))) {
                retObj.put("PowerControlFridayOffAvailable", new Boolean(true));
                retObj.put("PowerControlFridayPowerOffHour", new Integer(powerOffHour[4]));
                retObj.put("PowerControlFridayPowerOffMin", new Integer(powerOffMinute[4]));
                retObj.put("PowerControlFridayPowerOffSec", new Integer(powerOffSecond[4]));
                retObj.put("PowerControlFridayPowerOffAMPM", new String(powerOffAMPM[4]));
            } else {
                retObj.put("PowerControlFridayOffAvailable", new Boolean(false));
            }


            // Check if Saturday is available and fill the data using respective
            // variables
            String fetchSaturdayOnVal;
            fetchSaturdayOnVal = getScheduleTableRowAt(5)[1].toString();

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()**  14 " + fetchSaturdayOnVal);
            }

            if (!(fetchSaturdayOnVal.equals("---"))) {
                retObj.put("PowerControlSaturdayOnAvailable", new Boolean(true));
                retObj.put("PowerControlSaturdayPowerOnHour", new Integer(powerOnHour[5]));
                retObj.put("PowerControlSaturdayPowerOnMin", new Integer(powerOnMinute[5]));
                retObj.put("PowerControlSaturdayPowerOnSec", new Integer(powerOnSecond[5]));
                retObj.put("PowerControlSaturdayPowerOnAMPM", new String(powerOnAMPM[5]));

            } else {
                retObj.put("PowerControlSaturdayOnAvailable", new Boolean(false));
            }

            String fetchSaturdayOffVal;
            fetchSaturdayOffVal = getScheduleTableRowAt(5)[2].toString();

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()**  15 " + fetchSaturdayOffVal);
            }

            if (!(fetchSaturdayOffVal.equals("---"))) {
                retObj.put("PowerControlSaturdayOffAvailable", new Boolean(true));
                retObj.put("PowerControlSaturdayPowerOffHour", new Integer(powerOffHour[5]));
                retObj.put("PowerControlSaturdayPowerOffMin", new Integer(powerOffMinute[5]));
                retObj.put("PowerControlSaturdayPowerOffSec", new Integer(powerOffSecond[5]));
                retObj.put("PowerControlSaturdayPowerOffAMPM", new String(powerOffAMPM[5]));
            } else {
                retObj.put("PowerControlSaturdayOffAvailable", new Boolean(false));
            }


            // Check if Sunday is available and fill the data using respective
            // variables
            String fetchSundayOnVal;
            fetchSundayOnVal = getScheduleTableRowAt(6)[1].toString();

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()** 16 " + fetchSundayOnVal);
            }

            if (!(fetchSundayOnVal.equals("---"))) {
                retObj.put("PowerControlSundayOnAvailable", new Boolean(true));
                retObj.put("PowerControlSundayPowerOnHour", new Integer(powerOnHour[6]));
                retObj.put("PowerControlSundayPowerOnMin", new Integer(powerOnMinute[6]));
                retObj.put("PowerControlSundayPowerOnSec", new Integer(powerOnSecond[6]));
                retObj.put("PowerControlSundayPowerOnAMPM", new String(powerOnAMPM[6]));

            } else {
                retObj.put("PowerControlSundayOnAvailable", new Boolean(false));
            }

            String fetchSundayOffVal;
            fetchSundayOffVal = getScheduleTableRowAt(6)[2].toString();

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "->PowerControlBean.packagePowerControl()**  17 " + fetchSundayOffVal);
            }

            if (!(fetchSundayOffVal.equals("---"))) {
                retObj.put("PowerControlSundayOffAvailable", new Boolean(true));
                retObj.put("PowerControlSundayPowerOffHour", new Integer(powerOffHour[6]));
                retObj.put("PowerControlSundayPowerOffMin", new Integer(powerOffMinute[6]));
                retObj.put("PowerControlSundayPowerOffSec", new Integer(powerOffSecond[6]));
                retObj.put("PowerControlSundayPowerOffAMPM", new String(powerOffAMPM[6]));


            } else {
                retObj.put("PowerControlSundayOffAvailable", new Boolean(false));

            }
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--PowerControlBean.packagePowerControl()** Printing map" + retObj.toString());
        }

        return retObj;
    }

}

/*
 * Turns a flat key/value map from the power management side into beans for two panels: a weekly
 * power on/off schedule panel and a power status panel. displayPanel keeps the incoming map as _hm
 * and dispatches on the panel ID. For the schedule, unpackagePowerControl reads the per-day flags
 * and times, fills the seven-slot arrays through setRow and collects everything in
 * _powerControlMap. For status, buildDataVectors turns the system and rack arrays into the column
 * vectors table1 and table2. The arrays, tables and maps are instance state kept across calls, so
 * each display call reuses and overwrites what the previous one left.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.PowerControlBean;
import com.ibm.esshmc.gui.databean.PowerStatusBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class PowerGUIProxy extends GUIProxyImpl {
    /**
     * Same value as the literal component name that every trace call in this class passes.
     */
    public static final String TRACE_MASKT = "ESFWPPMT";

    /**
     * Columns for the system table, rebuilt on each buildDataVectors call: element 0 is the system
     * identifier array and element 1 the status array, matched by position.
     */
    public Vector table1 = null;

    /**
     * Columns for the rack table: element 0 is the rack identifier array, followed by up to three
     * battery columns of display strings with one entry per rack.
     */
    public Vector table2 = null;

    /**
     * Per-day schedule slots, indexed 0 for Monday through 6 for Sunday and written by setRow.
     * Each unpack resets only the AMPM and available arrays. Hour, minute and second entries for a
     * day keep their last written values when that day has no schedule, so they are meaningful
     * only where the matching available entry is 1.
     */
    int powerOnHour[] = new int[7];
    int powerOnMinute[] = new int[7];
    int powerOnSecond[] = new int[7];
    /**
     * 1 when the day has a power-on time, else 0. powerOffAvailable follows the same rule for the
     * off time.
     */
    int powerOnAvailable[] = new int[7];
    int powerOffHour[] = new int[7];
    int powerOffMinute[] = new int[7];
    int powerOffSecond[] = new int[7];
    int powerOffAvailable[] = new int[7];
    String powerOnAMPM[] = new String[7];
    String powerOffAMPM[] = new String[7];
    /**
     * Latest data map from displayPanel, cast to HashMap, so any other Map implementation fails
     * there with a ClassCastException. Both builders read from it by fixed key names.
     */
    private HashMap _hm;
    /**
     * Created once per proxy. Keys written by an earlier display call stay in it unless a later
     * call overwrites them, or unpacking fails and empties it.
     */
    private HashMap _powerControlMap = new HashMap();

    /**
     * Both constructors only pass through to GUIProxyImpl; this one also hands it the owning
     * tasklet.
     */
    public PowerGUIProxy(MMPanelTasklet tasklet) {
        super(tasklet);
    }

    public PowerGUIProxy() {
        super();
    }

    /**
     * Stores data first because both branches read it through _hm. The schedule branch throws
     * PanelDisplayException when unpacking left _powerControlMap empty. The status branch has no
     * such check and builds its bean from whatever arrays are present, nulls included. An
     * unrecognised ID only writes a trace line, builds no bean and returns normally; a null
     * panelID throws NullPointerException at the first equals.
     */
    public void displayPanel(String panelID, Map data, Map headers, String handle)
    throws PanelDisplayException {
        if(Trace.LEVEL >= 1)
            Trace.trace("ESFWPPMT","-->PowerStatusBean.displayPanel()");

        _hm = (HashMap) data;
        PowerControlBean pcBean = null;
        PowerStatusBean psBean = null;
        if(panelID.equals("PowerControlPanel")){
            unpackagePowerControl();
            // Empty here means the catch in unpackagePowerControl cleared the map. A successful
            // unpack always adds keys, so keys left from an earlier call cannot make this test
            // pass after a failure.
            if (_powerControlMap.isEmpty())
                throw new PanelDisplayException("PowerGUIProxy: the power schedule could not be read");
            // The bean receives the shared map itself, including the slot arrays and the raw input
            // stored under OriginalMap.
            pcBean = new PowerControlBean(_powerControlMap);
            // The model name and panel ID pair select where the inherited response object places
            // the new bean.
            response.replace("com.ibm.esshmc.gui.auiml.PowerControl",
                             "PowerControlPanel",
                             pcBean);
        }
        else if (panelID.equals("PowerStatusPanel")) {
            Trace.trace("ESFWPPMT", "PowerGUIProxy DisplayPanelMethod - else loop");
            // Rebuilds table1 and table2 from the current _hm before the bean is given them.
            buildDataVectors();
            psBean = new PowerStatusBean(table1, table2);
            // Same hand-off as the schedule branch, with the status model name and panel ID.
            response.replace("com.ibm.esshmc.gui.auiml.PowerStatus",
                             "PowerStatusPanel",
                             psBean);
        }
        else{
            if (Trace.LEVEL >= 1)
                Trace.trace("ESFWPPMT", "PowerGUIProxy.displayPanel()**Error: Invalid PanelID in PowerGUIProxy");
        }
        if (Trace.LEVEL >= 1)
            Trace.trace("ESFWPPMT", "<--PowerGUIProxy.displayPanel()");
    }

    /**
     * Pads to at least two digits by prefixing a 0 below 10: 7 becomes "07", while 45 stays "45".
     * setRow uses it to build hh:mm:ss text.
     */
    public String convertNumber(int number) {
        if (Trace.LEVEL >= 1)
            Trace.trace("ESFWPPMT", new StringBuffer().append("-->PowerGUIProxy.convertNumber()").append(number).toString());
        String convertedString = null;
        if (number < 10) {
            convertedString = new String("0");
            convertedString = new StringBuffer().append(convertedString).append(number).toString();
        } else {
            convertedString = new String();
            convertedString = new StringBuffer().append(convertedString).append(number).toString();
        }
        if (Trace.LEVEL >= 1)
            Trace.trace("ESFWPPMT", new StringBuffer().append("-->PowerGUIProxy.convertNumber()").append(
                    convertedString).toString());

        return convertedString;
    }

    // set up data for each row (0) day ** (1)On (2)Off **
    private String[] setRow(boolean OnAvailable, String whichDay,
                            int OnHour, int OnMinute, int OnSecond,
                            String OnAMPM, boolean OffAvailable,
                            int OffHour, int OffMinute, int OffSecond,
                            String OffAMPM) {
        // Writes one day's schedule into the slot arrays and returns its display row {day, on
        // time, off time}. index starts at 0 and only the six names below change it, so "Monday"
        // and any unmatched name both use slot 0.
        int index = 0;
        if (Trace.LEVEL >= 1)
            Trace.trace("ESFWPPMT", new StringBuffer().append("->PowerGUIProxy.setRow()** enter ** setting tow for ").
                        append(whichDay).toString());
        String[] row = new String[3];
        row[0] = new String(whichDay);
        if (whichDay.equals("Tuesday")) { //1
            index = 1;
        } else if (whichDay.equals("Wednesday")) { //2
            index = 2;
        } else if (whichDay.equals("Thursday")) { //3
            index = 3;
        } else if (whichDay.equals("Friday")) { //4
            index = 4;
        } else if (whichDay.equals("Saturday")) { //5
            index = 5;
        } else if (whichDay.equals("Sunday")) { //6
            index = 6;
        }
        // Times are taken only when the flag is set. Otherwise the row shows "---" and only the
        // available slot is cleared, so the -1 placeholders passed for absent days are never
        // stored or formatted. Example: 7, 5, 0 and "AM" give "07:05:00 AM".
        if (OnAvailable == true) {
            powerOnAvailable[index] = 1;
            powerOnHour[index] = OnHour;
            powerOnMinute[index] = OnMinute;
            powerOnSecond[index] = OnSecond;
            powerOnAMPM[index] = OnAMPM;
            row[1] = new String(convertNumber(OnHour) + ":" + convertNumber(OnMinute) + ":" +
                                convertNumber(OnSecond) + " " + OnAMPM);
        } else {
            powerOnAvailable[index] = 0;
            row[1] = new String("---");
        }

        // Same rule for the off time, written to the off arrays at the same index.
        if (OffAvailable == true) {
            powerOffAvailable[index] = 1;
            powerOffHour[index] = OffHour;
            powerOffMinute[index] = OffMinute;
            powerOffSecond[index] = OffSecond;
            powerOffAMPM[index] = OffAMPM;
            row[2] = new String(convertNumber(OffHour) + ":" + convertNumber(OffMinute) + ":" +
                                convertNumber(OffSecond) + " " + OffAMPM);

        } else {
            powerOffAvailable[index] = 0;
            row[2] = new String("---");
        }
        if (Trace.LEVEL >= 1)
            Trace.trace("ESFWPPMT", new StringBuffer().append("->PowerGUIProxy.setOneRow()** exit ** setting tow for ").
                        append(whichDay).toString());
        return row;
    }

    /**
     * Variant of buildDataVectors that sizes the rack table by rackIdentifier, reads exactly three
     * battery entries per rack and shows -1 as a single space rather than two. All columns are
     * added unconditionally, so table2 always ends with four entries.
     */
    public void buildDataVectors_test() {
        if (Trace.LEVEL >= 1)
            Trace.trace("ESFWPPMT", "PowerGUIProxy--> buildDataVectors() - enter");

        // Create Vector
        this.table1 = new Vector();
        this.table2 = new Vector();

        // Data for table 1
        String[] systemIdentifier = (String[]) _hm.get("SystemIdentifierArray");
        Trace.trace("ESFWPPMT", "PowerGUIProxy unpackagePowerStatus Method - retirieved identifier Array");

        String[] systemStatus = (String[]) _hm.get("SystemStatusArray");
        Trace.trace("ESFWPPMT", "PowerGUIProxy unpackagePowerStatus Method - retirieved Status Array");

        // Data for table2
        String[] rackIdentifier = (String[]) _hm.get("RackIdentifierArray");
        Trace.trace("ESFWPPMT", "PowerGUIProxy unpackagePowerStatus Method - retirieved rack identifier Array");

        Integer[] rackBatteryNum = (Integer[]) _hm.get("RackBatteryNumArray");
        Trace.trace("ESFWPPMT", "PowerGUIProxy unpackagePowerStatus Method - retirieved rackbatterynum Array");

        Integer[][] rackBattery = (Integer[][]) _hm.get("RackBatteryArray");
        Trace.trace("ESFWPPMT", "PowerGUIProxy unpackagePowerStatus Method - retirieved rackbattery Array");

        // The row count comes from the rack identifiers, so rackBattery needs at least that many
        // rows, each with at least three entries; otherwise an ArrayIndexOutOfBoundsException is
        // thrown.
        int size = rackIdentifier.length;
        String[] rackBattery1 = new String[size];
        String[] rackBattery2 = new String[size];
        String[] rackBattery3 = new String[size];
        int s = -1;
        for (int i = 0; i < size; i++) {
            // Assigning an Integer to an int unboxes it, so a null battery entry throws
            // NullPointerException here. A value of -1 becomes a single space.
            s = rackBattery[i][0];
            if (s != -1) {
                rackBattery1[i] = new String(new Integer(s).toString());
            } else {
                rackBattery1[i] = new String(" ");
            }

            s = rackBattery[i][1];
            if (s != -1) {
                rackBattery2[i] = new String(new Integer(s).toString());
            } else {
                rackBattery2[i] = new String(" ");
            }

            s = rackBattery[i][2];
            if (s != -1) {
                rackBattery3[i] = new String(new Integer(s).toString());
            } else {
                rackBattery3[i] = new String(" ");
            }
        }

        // Identifier column first, then status, matching the positions that buildDataVectors uses.
        this.table1.add(systemIdentifier);
        this.table1.add(systemStatus);
        this.table2.add(rackIdentifier);

        this.table2.add(rackBattery1);
        this.table2.add(rackBattery2);
        this.table2.add(rackBattery3);

        if (Trace.LEVEL >= 1)
            Trace.trace("ESFWPPMT", "PowerGUIProxy--> buildDataVectors() - exit");
    }

    /**
     * Builds the status tables from _hm. table1 always gets exactly two entries, and either may be
     * null when its key is missing. table2 always starts with the rack identifiers. The three
     * battery columns are added together, and only when RackBatteryNumArray is non-empty.
     */
    public void buildDataVectors() {
        if (Trace.LEVEL >=1)
            Trace.trace("ESFWPPMT", "PowerGUIProxy --> buildDataVectors()");

        // Data for table 1
        String[] systemIdentifier = (String[]) _hm.get("SystemIdentifierArray");

        // Only the trace message depends on this test; a null or empty array is still placed in
        // table1.
        if(systemIdentifier != null && systemIdentifier.length > 0){
            Trace.trace("ESFWPPMT", "PowerGUIProxy unpackagePowerStatus Method - retirieved identifier Array");
        }else{
            Trace.trace("ESFWPPMT", "PowerGUIProxy unpackagePowerStatus Method - SystemIdentifier array is null");
        }

        String[] systemStatus = (String[]) _hm.get("SystemStatusArray");
        Trace.trace("ESFWPPMT", "PowerGUIProxy unpackagePowerStatus Method - retirieved Status Array");

        table1 = new Vector();
        // Fixed positions: identifiers at 0, status at 1.
        table1.add(0, systemIdentifier);
        table1.add(1, systemStatus);

        // Data for table2
        String[] rackIdentifier = (String[]) _hm.get("RackIdentifierArray");
        Trace.trace("ESFWPPMT", "PowerGUIProxy unpackagePowerStatus Method - retirieved rack identifier Array");

        Integer[] rackBatteryNum = (Integer[]) _hm.get("RackBatteryNumArray");
        Trace.trace("ESFWPPMT", "PowerGUIProxy unpackagePowerStatus Method - retirieved rackbatterynum Array");

        Integer[][] rackBattery = (Integer[][]) _hm.get("RackBatteryArray");
        Trace.trace("ESFWPPMT", "PowerGUIProxy unpackagePowerStatus Method - retirieved rackbattery Array");

        table2 = new Vector();
        //first column of table will be rack identifiers
        table2.add(0, rackIdentifier);

        // battery columns are only added when battery counts are present
        if(rackBatteryNum != null && rackBatteryNum.length > 0){
            // Rows follow rackBatteryNum's length rather than rackIdentifier's, so rackBattery
            // must have at least that many rows. Only the length of rackBatteryNum is used; its
            // Integer values are not read.
            int size = rackBatteryNum.length;
            String[] rackBattery1 = new String[size];
            String[] rackBattery2 = new String[size];
            String[] rackBattery3 = new String[size];

            for (int i = 0; i < rackBatteryNum.length; i++) {
                // Each rack's entry count decides how many columns get a value. Length 1 fills
                // column 1, length 2 fills columns 1 and 2, and length 3 fills all three. Any
                // other length leaves that row null in every column, and columns beyond the length
                // also stay null. Example: {5, -1} gives "5", two spaces and null.
                Integer[] battValues = rackBattery[i];

                // A null row in rackBattery throws NullPointerException here.
                int  len = battValues.length;
                if(len == 1){
                    rackBattery1[i] = resultString(battValues[0]);
                }
                if(len == 2){
                    rackBattery1[i] = resultString(battValues[0]);
                    rackBattery2[i] = resultString(battValues[1]);
                }

                if(len == 3){
                    rackBattery1[i] = resultString(battValues[0]);
                    rackBattery2[i] = resultString(battValues[1]);
                    rackBattery3[i] = resultString(battValues[2]);
                }
            }
            // Inserted at fixed positions after the identifier column, so table2 has four entries
            // in this case and one otherwise.
            table2.add(1, rackBattery1);
            table2.add(2, rackBattery2);
            table2.add(3, rackBattery3);
        }
        if (Trace.LEVEL >= 1)
            Trace.trace("ESFWPPMT", "PowerGUIProxy<-- buildDataVectors()");
    }

    /**
     * Text for one battery cell: the number's decimal text, or two spaces for null or -1. For
     * example, 12 gives "12".
     */
    public String resultString(Integer value){
        String s = "  ";
        if(value != null && value.intValue() != -1){
            s = new String(value.toString());
        }
        return s;
    }

    /**  Reads the power schedule from _hm and fills _powerControlMap
     *   with the per-day schedule arrays and the table data for the panel.
     */
    private void unpackagePowerControl() {
        // The whole input map is traced only at level 1 or above.
        if (Trace.LEVEL >= 1) {
            Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step1");
            Trace.trace("ESFWPPMT",
                        new StringBuffer().append("->PowerGUIProxy.Map data from PowerStatusControlManager : ").
                        append(_hm.toString()).toString());
        }
        // Any missing key or wrong type inside this block throws, usually a NullPointerException
        // from unboxing. The catch below traces it and empties _powerControlMap, so no bean is
        // built from a partly updated map and the panel display fails instead.
        try {
            //reset the schedule arrays before filling them
            for (int i = 0; i < 7; i++) {
                // Clears the AMPM and available slots for all seven days, so a day that has lost
                // its schedule since the last call shows as unavailable. Hour, minute and second
                // slots are left as they were.
                powerOnAMPM[i] = new String("");
                powerOffAMPM[i] = new String("");
                powerOnAvailable[i] = 0;
                powerOffAvailable[i] = 0;
            }

            if (Trace.LEVEL >= 1)
                Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step2");

            // Keys are renamed on the way into _powerControlMap; for example,
            // PowerControlSwitchState is stored as SwitchState. A cast throws ClassCastException
            // if a value has another type, and a missing value is stored as null.
            this._powerControlMap.put("SF_MTMS",(String) _hm.get("PowerControlStorageFacilityMTMS"));
            this._powerControlMap.put("SwitchState", (Integer) _hm.get("PowerControlSwitchState"));
            // Unlike the level-guarded traces, these run whatever Trace.LEVEL is. Unboxing the
            // value again throws when the key is missing, which sends a missing state into the
            // catch.
            Trace.trace("ESFWPPMT",
                        new StringBuffer().append(
                                "->PowerGUIProxy.unpackagePowerControl_test()** adding PowerControlSwitchState ** ").
                        append(((Integer) _hm.get("PowerControlSwitchState")).intValue()).toString());
            this._powerControlMap.put("ModeState",(Integer) _hm.get("PowerControlModeState"));
            Trace.trace("ESFWPPMT",
                        new StringBuffer().append(
                                "->PowerGUIProxy.unpackagePowerControl_test()** adding PowerControlModeState ** ").
                        append(((Integer) _hm.get("PowerControlModeState")).intValue()).toString());
            this._powerControlMap.put("PowerStatus",(Integer) _hm.get("PowerControlPowerStatus"));
            Trace.trace("ESFWPPMT",
                        new StringBuffer().append(
                                "->PowerGUIProxy.unpackagePowerControl_test()** adding PowerControlPowerStatus ** ").
                        append(((Integer) _hm.get("PowerControlPowerStatus")).intValue()).toString());
            // ZSeries feature availability
            this._powerControlMap.put("isZSeriesFeatureAvail",(Boolean) _hm.get("isZSeriesFeatureAvail"));
            // The ZSeries flag keeps its input key name. A missing value is put as null first and
            // then fails in the unboxing in this trace.
            Trace.trace("ESFWPPMT",
                        new StringBuffer().append(
                                "->PowerGUIProxy.unpackagePowerControl_test()** adding is zseries available ** ").
                        append(((Boolean) _hm.get("isZSeriesFeatureAvail")).booleanValue()).toString());
            // All fourteen on/off flags are required: each is unboxed, so a missing or non-Boolean
            // value aborts the unpack through the catch. Keys follow the pattern PowerControl +
            // day + On or Off + Available.
            boolean mondayOnAvailable = ((Boolean) _hm.get("PowerControlMondayOnAvailable")).booleanValue();
            Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step2.1");
            boolean tuesdayOnAvailable = ((Boolean) _hm.get("PowerControlTuesdayOnAvailable")).booleanValue();
            Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step2.2");
            boolean wednesdayOnAvailable = ((Boolean) _hm.get("PowerControlWednesdayOnAvailable")).booleanValue();
            Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step2.3");
            boolean thursdayOnAvailable = ((Boolean) _hm.get("PowerControlThursdayOnAvailable")).booleanValue();
            Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step2.4");
            boolean fridayOnAvailable = ((Boolean) _hm.get("PowerControlFridayOnAvailable")).booleanValue();
            Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step2.5");
            boolean saturdayOnAvailable = ((Boolean) _hm.get("PowerControlSaturdayOnAvailable")).booleanValue();
            Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step2.6");
            boolean sundayOnAvailable = ((Boolean) _hm.get("PowerControlSundayOnAvailable")).booleanValue();
            Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step2.7");
            boolean mondayOffAvailable = ((Boolean) _hm.get("PowerControlMondayOffAvailable")).booleanValue();
            Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step2.8");
            boolean tuesdayOffAvailable = ((Boolean) _hm.get("PowerControlTuesdayOffAvailable")).booleanValue();
            Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step2.9");
            boolean wednesdayOffAvailable = ((Boolean) _hm.get("PowerControlWednesdayOffAvailable")).booleanValue();
            Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step2.10");
            boolean thursdayOffAvailable = ((Boolean) _hm.get("PowerControlThursdayOffAvailable")).booleanValue();
            Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step2.11");
            boolean fridayOffAvailable = ((Boolean) _hm.get("PowerControlFridayOffAvailable")).booleanValue();
            Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step2.12");
            boolean saturdayOffAvailable = ((Boolean) _hm.get("PowerControlSaturdayOffAvailable")).booleanValue();
            Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step2.13");
            boolean sundayOffAvailable = ((Boolean) _hm.get("PowerControlSundayOffAvailable")).booleanValue();
            if (Trace.LEVEL >= 1)
                Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step3");

            // -1 and null mark a time that was not read, and setRow ignores them when the flag is
            // false. Time keys follow PowerControl + day + PowerOn + Min, Sec, Hour or AMPM, and
            // they are required only when that day's flag is true.
            int mondayPowerOnHour = -1;
            int mondayPowerOnMin = -1;
            int mondayPowerOnSec = -1;
            String mondayPowerOnAMPM = null;
            if (mondayOnAvailable) { //true if ON schedule is available for the day in question
                // Minute and second are read before the hour. A missing or null AMPM is not
                // unboxed and passes through as null.
                mondayPowerOnMin = ((Integer) _hm.get("PowerControlMondayPowerOnMin")).intValue();
                mondayPowerOnSec = ((Integer) _hm.get("PowerControlMondayPowerOnSec")).intValue();
                mondayPowerOnHour = ((Integer) _hm.get("PowerControlMondayPowerOnHour")).intValue();
                mondayPowerOnAMPM = (String) _hm.get("PowerControlMondayPowerOnAMPM");
            }
            int tuesdayPowerOnHour = -1;
            int tuesdayPowerOnMin = -1;
            int tuesdayPowerOnSec = -1;
            String tuesdayPowerOnAMPM = null;
            if (tuesdayOnAvailable) { //true if ON schedule is available for the day in question
                tuesdayPowerOnMin = ((Integer) _hm.get("PowerControlTuesdayPowerOnMin")).intValue();
                tuesdayPowerOnSec = ((Integer) _hm.get("PowerControlTuesdayPowerOnSec")).intValue();
                tuesdayPowerOnHour = ((Integer) _hm.get("PowerControlTuesdayPowerOnHour")).intValue();
                tuesdayPowerOnAMPM = (String) _hm.get("PowerControlTuesdayPowerOnAMPM");
            }
            int wednesdayPowerOnHour = -1;
            int wednesdayPowerOnMin = -1;
            int wednesdayPowerOnSec = -1;
            String wednesdayPowerOnAMPM = null;
            if (wednesdayOnAvailable) { //true if ON schedule is available for the day in question
                wednesdayPowerOnMin = ((Integer) _hm.get("PowerControlWednesdayPowerOnMin")).intValue();
                wednesdayPowerOnSec = ((Integer) _hm.get("PowerControlWednesdayPowerOnSec")).intValue();
                wednesdayPowerOnHour = ((Integer) _hm.get("PowerControlWednesdayPowerOnHour")).intValue();
                wednesdayPowerOnAMPM = (String) _hm.get("PowerControlWednesdayPowerOnAMPM");
            }
            int thursdayPowerOnHour = -1;
            int thursdayPowerOnMin = -1;
            int thursdayPowerOnSec = -1;
            String thursdayPowerOnAMPM = null;
            if (thursdayOnAvailable) { //true if ON schedule is available for the day in question
                thursdayPowerOnMin = ((Integer) _hm.get("PowerControlThursdayPowerOnMin")).intValue();
                thursdayPowerOnSec = ((Integer) _hm.get("PowerControlThursdayPowerOnSec")).intValue();
                thursdayPowerOnHour = ((Integer) _hm.get("PowerControlThursdayPowerOnHour")).intValue();
                thursdayPowerOnAMPM = (String) _hm.get("PowerControlThursdayPowerOnAMPM");
            }
            int fridayPowerOnHour = -1;
            int fridayPowerOnMin = -1;
            int fridayPowerOnSec = -1;
            String fridayPowerOnAMPM = null;
            if (fridayOnAvailable) { //true if ON schedule is available for the day in question
                fridayPowerOnMin = ((Integer) _hm.get("PowerControlFridayPowerOnMin")).intValue();
                fridayPowerOnSec = ((Integer) _hm.get("PowerControlFridayPowerOnSec")).intValue();
                fridayPowerOnHour = ((Integer) _hm.get("PowerControlFridayPowerOnHour")).intValue();
                fridayPowerOnAMPM = (String) _hm.get("PowerControlFridayPowerOnAMPM");
            }
            int saturdayPowerOnHour = -1;
            int saturdayPowerOnMin = -1;
            int saturdayPowerOnSec = -1;
            String saturdayPowerOnAMPM = null;
            if (saturdayOnAvailable) { //true if ON schedule is available for the day in question
                saturdayPowerOnMin = ((Integer) _hm.get("PowerControlSaturdayPowerOnMin")).intValue();
                saturdayPowerOnSec = ((Integer) _hm.get("PowerControlSaturdayPowerOnSec")).intValue();
                saturdayPowerOnHour = ((Integer) _hm.get("PowerControlSaturdayPowerOnHour")).intValue();
                saturdayPowerOnAMPM = (String) _hm.get("PowerControlSaturdayPowerOnAMPM");
            }
            int sundayPowerOnHour = -1;
            int sundayPowerOnMin = -1;
            int sundayPowerOnSec = -1;
            String sundayPowerOnAMPM = null;
            if (sundayOnAvailable) { //true if ON schedule is available for the day in question
                sundayPowerOnMin = ((Integer) _hm.get("PowerControlSundayPowerOnMin")).intValue();
                sundayPowerOnSec = ((Integer) _hm.get("PowerControlSundayPowerOnSec")).intValue();
                sundayPowerOnHour = ((Integer) _hm.get("PowerControlSundayPowerOnHour")).intValue();
                sundayPowerOnAMPM = (String) _hm.get("PowerControlSundayPowerOnAMPM");
            }
            if (Trace.LEVEL >= 1)
                Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step4");

            // Off times follow the same pattern, with PowerOff in the key and the Off flags as
            // guards.
            int mondayPowerOffHour = -1;
            int mondayPowerOffMin = -1;
            int mondayPowerOffSec = -1;
            String mondayPowerOffAMPM = null;
            if (mondayOffAvailable) { //true if OFF schedule is available for the day in question
                mondayPowerOffMin = ((Integer) _hm.get("PowerControlMondayPowerOffMin")).intValue();
                mondayPowerOffSec = ((Integer) _hm.get("PowerControlMondayPowerOffSec")).intValue();
                mondayPowerOffHour = ((Integer) _hm.get("PowerControlMondayPowerOffHour")).intValue();
                mondayPowerOffAMPM = (String) _hm.get("PowerControlMondayPowerOffAMPM");
            }

            int tuesdayPowerOffHour = -1;
            int tuesdayPowerOffMin = -1;
            int tuesdayPowerOffSec = -1;
            String tuesdayPowerOffAMPM = null;
            if (tuesdayOffAvailable) { //true if OFF schedule is available for the day in question
                tuesdayPowerOffMin = ((Integer) _hm.get("PowerControlTuesdayPowerOffMin")).intValue();
                tuesdayPowerOffSec = ((Integer) _hm.get("PowerControlTuesdayPowerOffSec")).intValue();
                tuesdayPowerOffHour = ((Integer) _hm.get("PowerControlTuesdayPowerOffHour")).intValue();
                tuesdayPowerOffAMPM = (String) _hm.get("PowerControlTuesdayPowerOffAMPM");
            }

            int wednesdayPowerOffHour = -1;
            int wednesdayPowerOffMin = -1;
            int wednesdayPowerOffSec = -1;
            String wednesdayPowerOffAMPM = null;
            if (wednesdayOffAvailable) { //true if OFF schedule is available for the day in question
                wednesdayPowerOffMin = ((Integer) _hm.get("PowerControlWednesdayPowerOffMin")).intValue();
                wednesdayPowerOffSec = ((Integer) _hm.get("PowerControlWednesdayPowerOffSec")).intValue();
                wednesdayPowerOffHour = ((Integer) _hm.get("PowerControlWednesdayPowerOffHour")).intValue();
                wednesdayPowerOffAMPM = (String) _hm.get("PowerControlWednesdayPowerOffAMPM");
            }

            int thursdayPowerOffHour = -1;
            int thursdayPowerOffMin = -1;
            int thursdayPowerOffSec = -1;
            String thursdayPowerOffAMPM = null;
            if (thursdayOffAvailable) { //true if OFF schedule is available for the day in question
                thursdayPowerOffMin = ((Integer) _hm.get("PowerControlThursdayPowerOffMin")).intValue();
                thursdayPowerOffSec = ((Integer) _hm.get("PowerControlThursdayPowerOffSec")).intValue();
                thursdayPowerOffHour = ((Integer) _hm.get("PowerControlThursdayPowerOffHour")).intValue();
                thursdayPowerOffAMPM = (String) _hm.get("PowerControlThursdayPowerOffAMPM");
            }

            int fridayPowerOffHour = -1;
            int fridayPowerOffMin = -1;
            int fridayPowerOffSec = -1;
            String fridayPowerOffAMPM = null;
            if (fridayOffAvailable) { //true if OFF schedule is available for the day in question
                fridayPowerOffMin = ((Integer) _hm.get("PowerControlFridayPowerOffMin")).intValue();
                fridayPowerOffSec = ((Integer) _hm.get("PowerControlFridayPowerOffSec")).intValue();
                fridayPowerOffHour = ((Integer) _hm.get("PowerControlFridayPowerOffHour")).intValue();
                fridayPowerOffAMPM = (String) _hm.get("PowerControlFridayPowerOffAMPM");
            }
            int saturdayPowerOffHour = -1;
            int saturdayPowerOffMin = -1;
            int saturdayPowerOffSec = -1;
            String saturdayPowerOffAMPM = null;
            if (saturdayOffAvailable) { //true if OFF schedule is available for the day in question
                saturdayPowerOffMin = ((Integer) _hm.get("PowerControlSaturdayPowerOffMin")).intValue();
                saturdayPowerOffSec = ((Integer) _hm.get("PowerControlSaturdayPowerOffSec")).intValue();
                saturdayPowerOffHour = ((Integer) _hm.get("PowerControlSaturdayPowerOffHour")).intValue();
                saturdayPowerOffAMPM = (String) _hm.get("PowerControlSaturdayPowerOffAMPM");
            }
            int sundayPowerOffHour = -1;
            int sundayPowerOffMin = -1;
            int sundayPowerOffSec = -1;
            String sundayPowerOffAMPM = null;
            if (sundayOffAvailable) { //true if OFF schedule is available for the day in question
                sundayPowerOffMin = ((Integer) _hm.get("PowerControlSundayPowerOffMin")).intValue();
                sundayPowerOffSec = ((Integer) _hm.get("PowerControlSundayPowerOffSec")).intValue();
                sundayPowerOffHour = ((Integer) _hm.get("PowerControlSundayPowerOffHour")).intValue();
                sundayPowerOffAMPM = (String) _hm.get("PowerControlSundayPowerOffAMPM");
            }

            if (Trace.LEVEL >= 1)
                Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** step6");

            // One row per day in Monday to Sunday order, each a String[3] from setRow. These calls
            // also fill the slot arrays that are stored in the map just below.
            Vector pairs = new Vector();
            pairs.add(0, setRow(mondayOnAvailable, "Monday", mondayPowerOnHour, mondayPowerOnMin, mondayPowerOnSec,
                                mondayPowerOnAMPM, mondayOffAvailable, mondayPowerOffHour, mondayPowerOffMin,
                                mondayPowerOffSec, mondayPowerOffAMPM));
            pairs.add(1, setRow(tuesdayOnAvailable, "Tuesday", tuesdayPowerOnHour, tuesdayPowerOnMin, tuesdayPowerOnSec,
                                tuesdayPowerOnAMPM, tuesdayOffAvailable, tuesdayPowerOffHour, tuesdayPowerOffMin,
                                tuesdayPowerOffSec, tuesdayPowerOffAMPM));
            pairs.add(2, setRow(wednesdayOnAvailable, "Wednesday", wednesdayPowerOnHour, wednesdayPowerOnMin,
                                wednesdayPowerOnSec, wednesdayPowerOnAMPM, wednesdayOffAvailable, wednesdayPowerOffHour,
                                wednesdayPowerOffMin, wednesdayPowerOffSec, wednesdayPowerOffAMPM));
            pairs.add(3, setRow(thursdayOnAvailable, "Thursday", thursdayPowerOnHour, thursdayPowerOnMin,
                                thursdayPowerOnSec, thursdayPowerOnAMPM, thursdayOffAvailable, thursdayPowerOffHour,
                                thursdayPowerOffMin, thursdayPowerOffSec, thursdayPowerOffAMPM));
            pairs.add(4, setRow(fridayOnAvailable, "Friday", fridayPowerOnHour, fridayPowerOnMin, fridayPowerOnSec,
                                fridayPowerOnAMPM, fridayOffAvailable, fridayPowerOffHour, fridayPowerOffMin,
                                fridayPowerOffSec, fridayPowerOffAMPM));
            pairs.add(5, setRow(saturdayOnAvailable, "Saturday", saturdayPowerOnHour, saturdayPowerOnMin,
                                saturdayPowerOnSec, saturdayPowerOnAMPM, saturdayOffAvailable, saturdayPowerOffHour,
                                saturdayPowerOffMin, saturdayPowerOffSec, saturdayPowerOffAMPM));
            pairs.add(6, setRow(sundayOnAvailable, "Sunday", sundayPowerOnHour, sundayPowerOnMin, sundayPowerOnSec,
                                sundayPowerOnAMPM, sundayOffAvailable, sundayPowerOffHour, sundayPowerOffMin,
                                sundayPowerOffSec, sundayPowerOffAMPM));

            // The map gets the field arrays themselves, not copies, so the next unpack on this
            // proxy changes the arrays that an earlier map entry points to.
            _powerControlMap.put("powerOnHour", powerOnHour);
            _powerControlMap.put("powerOnMinute", powerOnMinute);
            _powerControlMap.put("powerOnSecond", powerOnSecond);
            _powerControlMap.put("powerOffHour", powerOffHour);
            _powerControlMap.put("powerOffMinute", powerOffMinute);
            _powerControlMap.put("powerOffSecond", powerOffSecond);
            _powerControlMap.put("powerOnAMPM", powerOnAMPM);
            _powerControlMap.put("powerOffAMPM", powerOffAMPM);
            _powerControlMap.put("powerOnAvailable", powerOnAvailable);
            _powerControlMap.put("powerOffAvailable", powerOffAvailable);
            // TableData holds the seven display rows, and OriginalMap holds the raw input map as
            // received.
            _powerControlMap .put("TableData", pairs);
            _powerControlMap.put("OriginalMap", _hm);
            if (Trace.LEVEL >= 1)
                Trace.trace("ESFWPPMT",
                            "->PowerGUIProxy.unpackagePowerControl()** step13** finished setting itemDescriptors and returing bean");
        } catch (Exception e) {
            Trace.trace("ESFWPPMT", "->PowerGUIProxy.unpackagePowerControl()** exception cought ");
            Trace.trace("ESFWPPMT",
                        new StringBuffer().append("->PowerGUIProxy.unpackagePowerControl()** exception is ").append(
                                e.toString()).append(" ** ").append(e.getMessage()).toString());
            // The reset of the slot arrays above is not undone here. Only the map is emptied, and
            // displayPanel then reports that as a PanelDisplayException.
            _powerControlMap.clear();
        }
        return;
    }
}

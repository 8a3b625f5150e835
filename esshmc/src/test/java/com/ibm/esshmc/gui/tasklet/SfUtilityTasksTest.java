/*
 * Runs each storage-facility utility task through the console script runner against a freshly
 * reset simulated machine, then checks the console transcript, the simulated resources and the
 * files the task writes. A script is a newline-separated list of console actions such as set,
 * select, button and close, which the runner consumes in order. Small helpers read files, place or
 * test service locks, and read attributes of the storage facility and its image, so assertions can
 * see the state a task changed. The run helper is also used by the SDO test in the same package.
 */
package com.ibm.esshmc.gui.tasklet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.esshmc.common.util.TraceTest;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * The storage-facility utility tasks, each chosen from the target's menu in the console and run on
 * that target, against the simulated machine.
 */
public class SfUtilityTasksTest {
    /**
     * The storage facility targeted by most tests; the next constant is its storage facility
     * image, the target of the control switches tests.
     */
    private static final String SF = "2107-922*75ABC10";
    private static final String SFI = "2107-922*75ABC11";

    @Before
    public void freshMachine() {
        // Every test starts from the whole machine, because tests change resources and attributes
        // freely.
        Machine.reset();
    }

    /**
     * Package-visible so other tests in the package reuse it; returns the console transcript of
     * the run.
     */
    static String run(String tasklet, String target, String script) {
        return ConsoleRun.run(tasklet, target, script);
    }

    @Test(timeout = 60000)
    public void resetServiceLocksFreesEveryLockForThePE() {
        // A lock is placed first so the test can see the reset free it.
        lock("U2107.D01.75ABC20-P1-D1");
        // The task checks the console user, so the property makes this run the PE user; the
        // finally block clears it so the following tests run as the default user.
        System.setProperty("console.user", "PE");
        try {
            String out = run("com.ibm.esshmc.gui.tasklet.ResetServiceLocksTasklet", SF, "button Yes\nbutton OK\n");
            assertTrue(out, out.contains("All service locks were reset."));
        } finally {
            System.clearProperty("console.user");
        }
        // Checked against the simulated resources after the run, not only through the task's
        // message.
        assertFalse(locked("U2107.D01.75ABC20-P1-D1"));
    }

    @Test(timeout = 60000)
    public void resetServiceLocksRefusesAnotherUser() {
        lock("U2107.D01.75ABC20-P1-D1");
        // Without the property set, the run refuses; the lock placed before must still be held.
        String out = run("com.ibm.esshmc.gui.tasklet.ResetServiceLocksTasklet", SF, "button OK\n");
        assertTrue(out, out.contains("Only the user PE can reset the service locks."));
        assertTrue(locked("U2107.D01.75ABC20-P1-D1"));
    }

    /**
     * Queries the service objects at the location and reports the lock flag of the first one;
     * checked exceptions are wrapped so assertions can call it directly.
     */
    public static boolean locked(String location) {
        try {
            return com.ibm.esshmc.sfw.util.QueryRMC.getServiceObjectsByLocation(location)[0].isFruLocked();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Invokes the service lock action on the service resource class with a structured argument;
     * only its last field, the location, varies between callers.
     */
    static void lock(String location) {
        Machine.get().invoke(Machine.get().cls("IBM.EssService"), java.util.Collections.singletonList(null), "setServiceLock", new CtStructuredData(
                new CtDataType[] {new CtInt32(1), new CtString("test"), new CtInt32(1), new CtString(location)}));
    }

    @Test(timeout = 60000)
    public void unavailableResourcesListsEachResourceStateAndWritesTheFile() throws Exception {
        // The script only closes the panel, since the test reads what the panel showed and the
        // file written.
        String out = run("com.ibm.esshmc.gui.tasklet.UnavailableResourcesTasklet", SF, "close\n");
        assertTrue(out, out.contains("PANEL UnavailableResourcesPanel"));
        // The (?s) flag lets .* span newlines, so the row is found anywhere in the transcript; its
        // columns may be separated by one or more spaces.
        assertTrue(out, out.matches("(?s).*IBM.EssHAPort +locationCode +U7879.001.10C473F-P1-C1-T1 +state=1\\(Offline\\).*"));
        // The same resource list is written to a data file; the test checks that the rank entry
        // appears there with its state.
        String file = read(new File("/opt/esshmc/data/config/UnavailableResources.dat"));
        assertTrue(file, file.contains("IBM.EssRank") && file.contains("dataState=0(Normal)"));
    }

    /**
     * Serviceable event log written by the tasks; the install report and test problem tests delete
     * it first so its contents come only from their runs.
     */
    private static final File EVENTS = new File("/var/esshmc/log/serviceable_events.log");

    /**
     * A missing file reads as an empty string, so an equality check with "" proves nothing was
     * logged.
     */
    private static String read(File f) throws IOException {
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    @Test(timeout = 60000)
    public void installReportWritesTheReportAndSendsItAsAServiceableEvent() throws IOException {
        File report = new File("/var/esshmc/log/InstallReport.log");
        report.delete();
        EVENTS.delete();
        // Fills the first panel's fields, then moves to the second panel with next_button.
        StringBuffer script = new StringBuffer("set customername ACME\nset customernum 1234567\nset country US\n"
                + "set cenames Jo\nset cemails jo@example.com\nset bo 123\nset totelapsedtime 4\nset numberofce 2\n"
                + "set DateSpinner 2026-12-01\nset TimeSpinner 14:05:00\nbutton next_button\n");
        String[] hours = {"physicalinstall", "hmcinstall", "sfbringup", "hmctesting", "endinstall", "ddmcertify", "hmccode", "sfcode"};
        // Each hours field on the second panel gets 2 in its first box and 1 in its second; for
        // hmcinstall that yields the report line HMCINSTALL:2:1:.
        for (int i = 0; i < hours.length; i++) script.append("set " + hours[i] + "1 2\nset " + hours[i] + "2 1\n");
        // ok_button submits the report, OK dismisses the success message and close ends the task.
        String out = run("com.ibm.esshmc.gui.tasklet.InstallReportTasklet", SF, script + "button ok_button\nbutton OK\nclose\n");
        assertTrue(out, out.contains("PANEL InstallReport2") && out.contains("The request completed successfully."));
        String text = read(report);
        // The serial number comes from the target name and the drive line from the simulated
        // drives; the report must end with EOD.
        assertTrue(text, text.contains("BOXSERIALNUMBER:75ABC10\n") && text.contains("DDMTYPEQUANTITY:146GB(15K) x 16\n")
                && text.contains("INSTALLDATE:20261201140500\n") && text.contains("CUSTOMERNAME:ACME\n")
                && text.contains("HMCINSTALL:2:1:\n") && text.endsWith("EOD\n"));
        // The event must name the target system and point at the report file just written.
        assertTrue(read(EVENTS), read(EVENTS).contains("system=2107-922*75ABC10 refcode=0xBEF00005")
                && read(EVENTS).contains("file=/var/esshmc/log/InstallReport.log"));
    }

    @Test(timeout = 60000)
    public void installReportKeepsTheFirstPanelUntilTheRequiredFieldsAreFilled() {
        // The customer number is left empty, which keeps the first panel from validating.
        String out = run("com.ibm.esshmc.gui.tasklet.InstallReportTasklet", SF,
                "set customername ACME\nset DateSpinner 2026-12-01\nset TimeSpinner 10:30:00\nbutton next_button\nclose\n");
        assertTrue(out, out.contains("MESSAGE Invalid Data Error: Please enter valid values in the following fields")
                && out.contains("Customer number"));
        // The second panel never appears, so validation kept the task on the first one.
        assertFalse(out, out.contains("PANEL InstallReport2"));
    }

    @Test(timeout = 60000)
    public void generateTestProblemLogsACallHomeEventOnlyWhenConfirmed() throws IOException {
        EVENTS.delete();
        // Declining must log nothing, so the event file stays absent and reads as empty.
        String out = run("com.ibm.esshmc.gui.tasklet.GenerateTestPMHTasklet", SF, "button No\n");
        assertEquals("", read(EVENTS));
        // Confirming logs an event marked for call home; OK dismisses the confirmation message.
        out = run("com.ibm.esshmc.gui.tasklet.GenerateTestPMHTasklet", SF, "button Yes\nbutton OK\n");
        assertTrue(out, out.contains("A test problem was reported to the service provider."));
        assertTrue(read(EVENTS), read(EVENTS).contains("system=2107-922*75ABC10 refcode=BEB20010") && read(EVENTS).contains("callhome=Yes"));
    }

    @Test(timeout = 60000)
    public void helpButtonOpensTheKeysPageInTheInformationCenter() throws Exception {
        // The simulated browser writes each address it opens to this log.
        File browser = new File("/var/hsc/log/browser.log");
        browser.delete();
        run("com.ibm.esshmc.gui.tasklet.ControlSwitchesTasklet", SFI, "button help_button\nbutton cancel_button\n");
        String host = java.net.InetAddress.getLocalHost().getHostName();
        // The address combines the local host name, port 8081 and the help page of the panel on
        // screen.
        assertEquals("http://" + host + ":8081/help/sfhelp/EnableDisableControlSwitchesPanel.html?lang=en_US\n", read(browser));
        browser.delete();
        // An unknown key is launched directly and must lead to the 404 page.
        com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo.getLauncher().launchKey("NoSuchHelpKey");
        // The launch is not waited for here, so the log is polled for up to 100 × 50 ms, five
        // seconds.
        for (int i = 0; i < 100 && !browser.exists(); i++) Thread.sleep(50);
        assertEquals("http://" + host + ":8081/help/404?lang=en_US\n", read(browser));
    }

    @Test(timeout = 60000)
    public void attentionLedOffTurnsOffEveryLedOfBothSystems() throws IOException {
        // One LED file per managed system of the storage facility.
        File[] leds = {new File("/var/hsc/led/9117-570*10C473F"), new File("/var/hsc/led/9117-570*10C4740")};
        for (int i = 0; i < leds.length; i++) leds[i].delete();
        String out = run("com.ibm.esshmc.gui.tasklet.LedOnOffTasklet", SF, "button turnoff_button\nbutton Yes\nbutton OK\nclose\n");
        // The status panel shows the physical LED on before the turnoff is applied.
        assertTrue(out, out.contains("PANEL AttentionLEDStatusPanel") && out.contains("<td>Physical  </td> <td align=center valign=center>on"));
        assertTrue(out, out.contains("All attention LEDs of the storage facility were turned off."));
        for (int i = 0; i < leds.length; i++) {
            // Each file must end with all four entries off: physical, virtual system and both
            // partitions.
            assertEquals("phys=off\nvirtualsys=off\nlpar.1=off\nlpar.2=off\n", read(leds[i]));
        }
    }

    /** The second system holds no partitions and its LEDs cannot be changed: no partition LED failed. */
    @Test(timeout = 60000)
    public void attentionLedOffBlamesNoPartitionOfASystemWithoutPartitions() {
        // Removes every partition of the second system.
        java.util.List parts = Machine.get().find("IBM.EssStorageFacilityPartition", "managedSystemMTMS=='9117-570*10C4740'");
        for (int i = 0; i < parts.size(); i++) Machine.get().undefine((Machine.Resource) parts.get(i));
        File led = new File("/var/hsc/led/9117-570*10C4740");
        led.delete();
        // A directory at the LED path cannot be written as a file, so that system's LEDs cannot be
        // changed.
        led.mkdirs();
        String out = run("com.ibm.esshmc.gui.tasklet.LedOnOffTasklet", SF, "button turnoff_button\nbutton Yes\nbutton OK\nclose\n");
        // Removed right after the run so later tests can create the LED file there again.
        led.delete();
        // Only the platform LEDs are reported as failed, since the system has no partitions to
        // blame.
        assertTrue(out, out.contains("The physical and virtual platform LEDs could not be turned off."));
    }

    @Test(timeout = 60000)
    public void powerStatusShowsTheSystemsAndTheBatteriesOfEachRack() {
        String out = run("com.ibm.esshmc.gui.tasklet.PowerStatusTasklet", SF, "close\n");
        // The transcript prints table rows as an index followed by column:value pairs; the test
        // checks the systems table and the first battery row.
        assertTrue(out, out.contains("0: [000:0 | 011:On]") && out.contains("1: [10:2107-922*75ABC10 | 11:365 | 12:148 | 13:  ]"));
    }

    /**
     * Reads one attribute of the target storage facility; String.valueOf prints "null" when the
     * attribute is absent.
     */
    private static String sfAttribute(String name) {
        Machine.Resource r = (Machine.Resource) Machine.get()
                .find("IBM.EssStorageFacility", "storageFacilityMTMS=='" + SF + "'").get(0);
        return String.valueOf(r.attrs.get(name));
    }

    /** The rack's power control switch at Remote (HMC manual power control): the console may change the mode. */
    private static void remoteSwitch() {
        Machine m = Machine.get();
        m.set(m.cls("IBM.EssStorageFacility"), (Machine.Resource) m.find("IBM.EssStorageFacility", "storageFacilityMTMS=='" + SF + "'").get(0),
                new McAttribute[] {new McAttribute("powerControlMode", 0, new CtInt32(1))});
    }

    @Test(timeout = 60000)
    public void powerControlSwitchesTheStorageFacilityToRemoteAutomatic() {
        // The switch is set to Remote first, since only then may the console change the mode.
        remoteSwitch();
        String out = run("com.ibm.esshmc.gui.tasklet.PowerControlTasklet", SF,
                "select PowerControlModesRadioGroup AutomaticButton\nbutton Apply_button\nbutton Yes\nclose\n");
        // Mode 2 is the value the manual-mode test below marks as remote automatic.
        assertEquals("2", sfAttribute("powerControlMode"));
        // Only the transcript after BUSY END is searched, so the mode box seen is the one shown
        // after the change.
        assertTrue(out, out.substring(out.indexOf("BUSY END")).contains("CurrentPowerControlModeBox = Automatic"));
    }

    @Test(timeout = 60000)
    public void powerControlSchedulesSaturdaysPowerOnAndOff() {
        remoteSwitch();
        // Chooses the scheduled mode and Saturday, sets both times, adds them with
        // Update_schedule_button, then applies and confirms.
        String out = run("com.ibm.esshmc.gui.tasklet.PowerControlTasklet", SF,
                "select PowerControlModesRadioGroup ScheduledButton\nselect DaysToApplyGroup SaturdayCheckBox\n"
                + "select PowerOnSchedGroup RadioButton2\nset PowerOnSpinner 2026-12-13 08:30:00\n"
                + "select PowerOffSchedGroup RadioButton4\nset PowerOffSpinner 2026-12-13 18:15:00\n"
                + "button Update_schedule_button\nbutton Apply_button\nbutton Yes\nclose\n");
        assertEquals("3", sfAttribute("powerControlMode"));
        Machine.Resource sf = (Machine.Resource) Machine.get().find("IBM.EssStorageFacility", "storageFacilityMTMS=='" + SF + "'").get(0);
        // Saturday's times sit at index 5 of the schedule arrays, stored in 24-hour form.
        assertEquals("08:30:00", ((CtArray) sf.attrs.get("scheduledPowerOnTime")).getData()[5].toString());
        assertEquals("18:15:00", ((CtArray) sf.attrs.get("scheduledPowerOffTime")).getData()[5].toString());
        String after = out.substring(out.indexOf("BUSY END"));
        // The table shows the same times in 12-hour form: 18:15:00 becomes 06:15:00 PM.
        assertTrue(out, after.contains("CurrentPowerControlModeBox = Scheduled") && after.contains("[50:Saturday | 51:08:30:00 AM | 52:06:15:00 PM]"));
    }

    @Test(timeout = 60000)
    public void powerControlRefusesZSeriesModeWithoutTheFeature() {
        remoteSwitch();
        String out = run("com.ibm.esshmc.gui.tasklet.PowerControlTasklet", SF,
                "select PowerControlModesRadioGroup zSeriesButton\nclose\n");
        // The zSeries button is shown disabled, and the mode stays 1, as set by remoteSwitch.
        assertTrue(out, out.contains("DISABLED zSeriesButton"));
        assertEquals("1", sfAttribute("powerControlMode"));
    }

    @Test(timeout = 60000)
    public void certifyStartsTheCertificationOfEveryGoodDdmAndRecordsItsStart() throws Exception {
        // The certify start time is recorded in a file named after the storage facility.
        File start = new File("/opt/esshmc/data/config/Start_of_last_certify." + SF);
        start.delete();
        File trace = new File("/var/esshmc/log/esshmc.trace");
        // The time is taken before the trace is deleted, so traced accepts lines written since,
        // even in a backup rotated after that.
        long began = System.currentTimeMillis();
        trace.delete();
        Machine m = Machine.get();
        // One drive is put in state 9 so it is left out of the certification.
        m.set(m.cls("IBM.EssDDM"), (Machine.Resource) m.find("IBM.EssDDM", "Name=='DDM3'").get(0),
                new McAttribute[] {new McAttribute("state", 0, new CtInt32(9))});
        String out = run("com.ibm.esshmc.gui.tasklet.CertifyTasklet", SF, "button ButtonCertify\nbutton ButtonRefresh\nbutton ButtonCancel\n");
        // Before refresh the drive row reads 0 and 15 in its second and third columns; after
        // refresh, 15 and 0.
        assertTrue(out, out.contains("entryfield = unknown") && out.contains("0: [00:140GB  15k rpm | 01:0 | 02:15 | 03:1]"));
        String refreshed = out.substring(out.indexOf("> button ButtonRefresh"));
        assertTrue(out, refreshed.contains("0: [00:140GB  15k rpm | 01:15 | 02:0 | 03:1]"));
        // The start file holds a timestamp in the form yyyy/MM/dd HH:mm:ss.SSS, optionally
        // followed by whitespace.
        assertTrue(read(start), read(start).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\s*"));
        // Fifteen drives are in state 5 after the run, while the drive set to 9 is left unchanged.
        assertEquals(15, m.find("IBM.EssDDM", "state==5").size());
        assertEquals(1, m.find("IBM.EssDDM", "Name=='DDM3' && state==9").size());
        // the certify's first trace line reaches the trace file under its mask (or a backup rotated since the test began)
        for (int i = 0; i < 100 && !TraceTest.traced(trace, "---> CertifyAllDDMs() constructor", began); i++) Thread.sleep(100);
        assertTrue(TraceTest.read(trace), TraceTest.traced(trace, "---> CertifyAllDDMs() constructor", began));
    }

    @Test(timeout = 60000)
    public void systemPowerOffIsRefusedWhileThePartitionsRun() {
        String out = run("com.ibm.esshmc.gui.tasklet.SystemPowerControlTasklet", "9117-570/10C473F",
                "button off_button\nbutton Yes\nbutton OK\nclose\n");
        // The target is a managed system; the panel shows and the user confirms the power off.
        assertTrue(out, out.contains("PANEL SystemPowerControl") && out.contains("The system will be powered off."));
        assertTrue(out, out.contains("MESSAGE INFORMATION Storage facility utility: "));
        // The refusal comes as an information message, and no success is reported.
        assertFalse(out, out.contains("completed successfully"));
    }

    @Test(timeout = 60000)
    public void systemPowerOffIsRefusedWhenOnlyAnotherFacilitysServerIsOnline() {
        Machine m = Machine.get();
        // Each server at state 0 is moved to 1, then one server of another facility is defined at
        // 0, so only that server has state 0.
        for (Object r : m.find("IBM.EssServer", "state==0")) {
            m.set(m.cls("IBM.EssServer"), (Machine.Resource) r, new McAttribute[] {new McAttribute("state", 0, new CtInt32(1))});
        }
        m.define(m.cls("IBM.EssServer"), new McAttribute[] {new McAttribute("Name", 0, new CtString("9117-570*10C5000")),
                new McAttribute("storageFacilityMTMS", 0, new CtString("2107-922*75ABC20")),
                new McAttribute("locationCode", 0, new CtString("9117-570*10C5000-V1")), new McAttribute("state", 0, new CtInt32(0))});
        String out = run("com.ibm.esshmc.gui.tasklet.SystemPowerControlTasklet", "9117-570/10C473F",
                "button off_button\nbutton Yes\nbutton OK\nclose\n");
        // Only the other facility's server has state 0, so the task reports it could not find its
        // own system's server states.
        assertTrue(out, out.contains("The state of the system's servers could not be found."));
    }

    @Test(timeout = 60000)
    public void manageFrusBrowsesToAStorageEnclosuresAttributes() {
        // Opens the storage list, selects row 1 of its table, shows that enclosure's attributes,
        // then goes back.
        String out = run("com.ibm.esshmc.gui.tasklet.SfUtilityTasklet", SF,
                "button storage_button\nselect RickyTable1 1\nbutton showattribute_button\nbutton previous_button\nclose\n");
        // The slice between the attribute panel and the previous button keeps the checks to that
        // panel alone.
        String attributes = out.substring(out.indexOf("PANEL SfStorageAttribute"), out.indexOf("> button previous_button"));
        assertTrue(attributes, attributes.contains("ricky2 = U2107.D01.75ABC21") && attributes.contains("[5,0:enclosureMTMS | 5,1:2107-D01*75ABC21]"));
        // After previous, the storage list panel is shown again; the trailing space keeps
        // SfStorageAttribute from matching.
        assertTrue(out, out.substring(out.indexOf("> button previous_button")).contains("PANEL SfStorage "));
    }

    /**
     * Reads the control switches attribute of an image as one string.
     */
    private static String rsControls(String sfi) {
        Machine.Resource r = (Machine.Resource) Machine.get()
                .find("IBM.EssStorageFacilityImage", "storageFacilityImageMTMS=='" + sfi + "'").get(0);
        return String.valueOf(r.attrs.get("rsControls"));
    }

    @Test(timeout = 60000)
    public void controlSwitchesEnableChangesTheImageAndRefreshShowsIt() {
        String out = run("com.ibm.esshmc.gui.tasklet.ControlSwitchesTasklet", SFI,
                "set rsAllowLowerRPM true\nset rsCuThreshold 5\nbutton enable_button\nbutton OK\n"
                + "button refresh_button\nbutton cancel_button\n");
        assertTrue(out, out.contains("The request completed successfully."));
        // The whole attribute string is compared, so a change to any other switch fails the test
        // too.
        assertEquals("1 // 0 // 1 // 0 // 0 // 16 // 16 // 1 // 1 // 5 // 2 // 2 // 0", rsControls(SFI));
        String refreshed = out.substring(out.indexOf("> button refresh_button"));
        assertTrue(refreshed, refreshed.contains("rsAllowLowerRPM = true") && refreshed.contains("rsCuThreshold = 5"));
        // The transcript ends with the END line, so the task ran to its end after cancel.
        assertTrue(out, out.endsWith("END com.ibm.esshmc.gui.tasklet.ControlSwitchesTasklet\n"));
    }

    @Test(timeout = 60000)
    public void controlSwitchesRefuseANonNumericThreshold() {
        // Captured before the run to show the refused input left the image unchanged.
        String before = rsControls(SFI);
        String out = run("com.ibm.esshmc.gui.tasklet.ControlSwitchesTasklet", SFI,
                "set rsCuThreshold many\nbutton enable_button\nbutton cancel_button\n");
        // The error names the threshold field, and no success message follows.
        assertTrue(out, out.contains("MESSAGE Invalid Data Error: Please enter valid values in the following fields : \nCu Threshold"));
        assertFalse(out, out.contains("completed successfully"));
        assertEquals(before, rsControls(SFI));
    }

    @Test(timeout = 60000)
    public void powerControlTurnsTheStorageFacilityOffInManualMode() {
        Machine m = Machine.get();
        // The facility starts in a mode other than manual, so the run must both switch to manual
        // and turn the facility off.
        m.set(m.cls("IBM.EssStorageFacility"), (Machine.Resource) m.find("IBM.EssStorageFacility", "storageFacilityMTMS=='" + SF + "'").get(0),
                new McAttribute[] {new McAttribute("powerControlMode", 0, new CtInt32(2))});   // remote automatic
        String out = run("com.ibm.esshmc.gui.tasklet.PowerControlTasklet", SF,
                "select PowerControlModesRadioGroup ManualButton\nselect ChangeSFPowerStateRackRadioGroup TurnSFOffButton\n"
                + "button Apply_button\nbutton Yes\nclose\n");
        // No control is disabled in this mode, so both the mode and the power state choices can be
        // applied.
        assertFalse(out, out.contains("DISABLED"));
        assertEquals("1", sfAttribute("powerControlMode"));
        // The state box after BUSY END shows the facility off.
        assertTrue(out, out.substring(out.indexOf("BUSY END")).contains("CurrentStateBox = Off"));
    }

    @Test(timeout = 60000)
    public void manageFrusShowsNoAttributesWhenNoEnclosureIsSelected() {
        // The selection carries no row number, so no enclosure is selected when the attributes are
        // requested.
        String out = run("com.ibm.esshmc.gui.tasklet.SfUtilityTasklet", SF,
                "button storage_button\nselect RickyTable1 ,\nbutton showattribute_button\nclose\n");
        // Neither an error nor the attribute panel appears; the task stays on the storage list.
        assertFalse(out, out.contains("INVALID") || out.contains("PANEL SfStorageAttribute"));
    }
}

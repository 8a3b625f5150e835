/*
 * Drives the console's utility menu with scripted button and select commands, then checks both the
 * transcript text and the simulated machine's resource attributes. Each test builds a script
 * string, and console() feeds it to a Console whose output is captured and searched for panel
 * names and table rows. attr, set and serviceMode read and write the shared Machine singleton.
 * freshMachine resets that singleton and removes the two simhost state files before every test, so
 * power, partition and port changes do not carry from one test to the next.
 */
package com.ibm.esshmc.gui.tasklet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.console.Console;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/** Manage FRUs, activate/deactivate FRU and system power control, started from the console's menus. */
public class FruPowerTasksTest {
    @Before
    public void freshMachine() {
        // Without the reset, a service mode or power state left by an earlier test would be seen
        // by this one's assertions.
        Machine.reset();
        // The power tasks write server and partition states to these files, so deleting them means
        // later reads see only what this test's console runs wrote.
        new File("/var/lib/simhost/sys").delete();
        new File("/var/lib/simhost/lpar").delete();
    }

    /**
     * The whole script is one reader that the console consumes line by line. The PrintStream
     * autoflushes and encodes UTF-8, which is the same charset used to decode the bytes, so the
     * returned transcript matches what the console printed.
     */
    static String console(String script) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console(new BufferedReader(new StringReader(script)), new PrintStream(bytes, true, "UTF-8")).run();
        return bytes.toString("UTF-8");
    }

    /**
     * Uses the first resource that find returns; an empty match throws IndexOutOfBoundsException.
     * String.valueOf turns a missing attribute into the text "null", so assertions compare against
     * strings such as "1".
     */
    static String attr(String cls, String select, String name) {
        return String.valueOf(((Machine.Resource) Machine.get().find(cls, select).get(0)).attrs.get(name));
    }

    /**
     * Changes one attribute on the first matching resource, looking up the class by name. Tests
     * call it before a console run to put a server or port into the state the task must handle.
     */
    static void set(String cls, String select, String name, CtDataType value) {
        Machine m = Machine.get();
        m.set(m.cls(cls), (Machine.Resource) m.find(cls, select).get(0), new McAttribute[] {new McAttribute(name, 0, value)});
    }

    /**
     * Picks the resource class from the location: "U2107.922.75ABC10-E1" contains "-E" and goes to
     * the PPS class, while "...-B1" goes to the battery class. The location is quoted inside the
     * select expression.
     */
    static String serviceMode(String location) {
        return attr(location.contains("-E") ? "IBM.EssPPS" : "IBM.EssBattery", "locationCode=='" + location + "'", "serviceMode");
    }

    @Test(timeout = 60000)
    public void manageFrusListsTheRackFrus() throws Exception {
        String out = console("task utility\nmenu 1\nrun 1 9\nbutton rack_button\nselect RickyTable1 0\n"
                + "button showfru_button\nclose\nquit\n");
        // the rack's two batteries (not its free battery slot) and its two rack power control cards
        assertTrue(out, out.contains("PANEL SfRackFru ") && out.contains("Table1RowCount = 4"));
        // Row 1 is a battery at B1 and row 3 is a power control card at P2, so these two checks
        // pin the order of rows in the four-row table.
        assertTrue(out, out.contains("[1,0:U2107.922.75ABC10-B1 | 1,1:Battery backup unit]"));
        assertTrue(out, out.contains("[3,0:U2107.922.75ABC10-P2 | 3,1:Rack power control card]"));
    }

    @Test(timeout = 60000)
    public void deactivateThenActivateARackBatteryAndPowerSupply() throws Exception {
        // Shared prefix that opens the FRU activation panel for the first rack; both console runs
        // below start from it.
        String frus = "task utility\nmenu 1\nrun 1 10\nbutton rack_button\nselect RickyTable1 0\nbutton fru_button\n";
        // Row 1 is the B1 battery and row 2 the E1 power supply, as the row assertions below
        // confirm; each gets sd_button and its confirmation.
        String out = console(frus + "select RickyTable1 1\nbutton sd_button\nbutton OK\nselect RickyTable1 2\nbutton sd_button\nbutton OK\nclose\nquit\n");
        assertEquals(out, "1", serviceMode("U2107.922.75ABC10-B1"));
        assertEquals(out, "1", serviceMode("U2107.922.75ABC10-E1"));
        assertTrue(out, out.contains("[1,0:U2107.922.75ABC10-B1 | 1,1:Rack Battery | 1,2:service mode]"));
        assertTrue(out, out.contains("[2,0:U2107.922.75ABC10-E1 | 2,1:Primary Power Supply | 2,2:service mode]"));
        // Second run on the same Machine, because the reset happens only before each test, so it
        // must undo the service mode set by the first run.
        out = console(frus + "select RickyTable1 1\nbutton sa_button\nbutton OK\nselect RickyTable1 2\nbutton sa_button\nbutton OK\nclose\nquit\n");
        assertTrue(out, out.contains("The request completed successfully."));
        assertEquals(out, "0", serviceMode("U2107.922.75ABC10-B1"));
        assertEquals(out, "0", serviceMode("U2107.922.75ABC10-E1"));
    }

    @Test(timeout = 60000)
    public void systemPowerControlPowersTheServerOnToStandby() throws Exception {
        String out = console("task utility\nmenu 1\nrun 1 2\nrun 1 1\nbutton standby_button\nbutton Yes\nbutton OK\n"
                + "close\nquit\n");
        assertTrue(out, out.contains("The request completed successfully."));
        // The standby action records the server's state in the sys file, and the check looks for
        // the line with this serial number.
        assertTrue(new String(Files.readAllBytes(new File("/var/lib/simhost/sys").toPath()))
                .contains("serial_num=10C473F,state=Standby"));
        new File("/var/lib/simhost/sys").delete();
    }

    @Test(timeout = 120000)
    public void systemPowerControlPowersTheQuiescedServerOffAndBackToReady() throws Exception {
        set("IBM.EssServer", "Name=='9117-570*10C473F'", "state", new CtInt32(1));
        // The server's state is set to 1 before the off action, and after powering off the asserts
        // expect powerRunState 1 with both partitions not activated.
        String out = console("task utility\nmenu 1\nrun 1 2\nrun 1 1\nbutton off_button\nbutton Yes\nbutton OK\nclose\nquit\n");
        assertTrue(out, out.contains("The request completed successfully."));
        String system = "managedSystemMTMS=='9117-570*10C473F'";
        assertEquals("1", attr("IBM.EssStorageFacilitySystem", system, "powerRunState"));
        assertEquals("Not Activated", attr("IBM.EssServerPartition", system, "lparState"));
        assertEquals("Not Activated", attr("IBM.EssStorageFacilityPartition", system, "lparState"));
        // A separate console run of item 8 must now list the server with status Off.
        assertTrue(console("task utility\nmenu 1\nrun 1 8\nclose\nquit\n").contains("0: [000:0 | 011:Off]"));
        // Ready on the same machine brings powerRunState to 6, with the partition running and
        // recorded in the lpar file.
        out = console("task utility\nmenu 1\nrun 1 2\nrun 1 1\nbutton ready_button\nbutton Yes\nbutton OK\nclose\nquit\n");
        assertTrue(out, out.contains("The request completed successfully."));
        assertEquals("6", attr("IBM.EssStorageFacilitySystem", system, "powerRunState"));
        assertEquals("Running", attr("IBM.EssStorageFacilityPartition", system, "lparState"));
        assertTrue(new String(Files.readAllBytes(new File("/var/lib/simhost/lpar").toPath()))
                .contains("sys=9117-570*10C473F,name=SF75ABC10ESS02,lpar_id=2,state=Running"));
    }

    /**
     * Location of the first port that PORTS selects; tests set its attributes and look for it in
     * result rows.
     */
    private static final String PORT = "U7879.001.10C473F-P1-C5-T0";
    /**
     * Opens the I/O FRUs, chooses the first enclosure, shows its ports and selects port row 0.
     */
    private static final String PORTS = "task utility\nmenu 1\nrun 1 9\nbutton io_button\nselect RickyTable1 0\n"
            + "button showha_button\nselect RickyTable1 0\n";

    @Test(timeout = 60000)
    public void manageFrusChangesAPortsTopology() throws Exception {
        // Row 3 of the topology list is chosen, and the port's topologyULP is expected to become
        // "3", matching the row index.
        String out = console(PORTS + "button changetopology_button\nselect RickyTable1 0\nbutton continue_button\n"
                + "select RickyTable1 3\nbutton apply_button\nbutton OK\nclose\nquit\n");
        assertTrue(out, out.contains("PANEL SfIoTopologyChange") && out.contains("The request completed successfully."));
        assertEquals("3", attr("IBM.EssHAPort", "locationCode=='" + PORT + "'", "topologyULP"));
    }

    @Test(timeout = 60000)
    public void topologyChangeOffersOnlyTheFourTopologies() throws Exception {
        String out = console(PORTS + "button changetopology_button\nselect RickyTable1 0\nbutton continue_button\nclose\nquit\n");
        assertTrue(out, out.contains("PANEL SfIoTopologyChange"));
        // lastIndexOf keeps only the final rendering of the panel, so earlier screens cannot
        // satisfy the row checks.
        String panel = out.substring(out.lastIndexOf("PANEL SfIoTopologyChange"));
        assertTrue(out, panel.contains("Table1RowCount = 4") && panel.contains("3: [3:FICON]"));
    }

    /** Runs 5 minutes: the test waits as long before it reads the counters. */
    @Test(timeout = 840000)
    public void bitErrorRateTestShowsThePortsCounter() throws Exception {
        set("IBM.EssHAPort", "locationCode=='" + PORT + "'", "counter2Output", new CtInt32(7));
        // The counter2Output of 7 set just above must appear as the counter column of a passing
        // reading.
        String out = console(PORTS + "button biterrortest_button\nselect RickyTable1 0\nbutton continue_button\n"
                + "button start_button\nclose\nquit\n");
        assertTrue(out, out.contains("PANEL SfIoBitErrorReading") && out.contains("[0,0:" + PORT + " | 0,1:Passed | 0,2:7]"));
    }

    @Test(timeout = 60000)
    public void failedPortFailsItsBitErrorRateTest() throws Exception {
        set("IBM.EssHAPort", "locationCode=='" + PORT + "'", "state", new CtInt32(4));
        set("IBM.EssHAPort", "locationCode=='" + PORT + "'", "OpState", new CtInt32(2));   // failed, it is offline
        // With state 4 and OpState 2 set beforehand, the same test flow must report Failed for the
        // port.
        String out = console(PORTS + "button biterrortest_button\nselect RickyTable1 0\nbutton continue_button\n"
                + "button start_button\nclose\nquit\n");
        assertTrue(out, out.contains("PANEL SfIoBitErrorReading") && out.contains("[0,0:" + PORT + " | 0,1:Failed"));
    }

    /** A repair flow (about 12 minutes): the port is varied off, its adapter deactivated and activated, then wrap tested. */
    @Test(timeout = 2400000)
    public void wrapTestFailsOnAFailedPort() throws Exception {
        // Points CONSOLE_PATH at the absolute src/main directory before the repair flow starts.
        System.setProperty("CONSOLE_PATH", new File("src/main").getAbsolutePath());   // the repair's rules
        set("IBM.EssHAPort", "locationCode=='" + PORT + "'", "state", new CtInt32(1));
        set("IBM.EssHAPort", "locationCode=='" + PORT + "'", "OpState", new CtInt32(2));   // failed, it is offline
        // Walks the repair flow step by step: vary off, adapter deactivate and activate, choose
        // host port 0, start the wrap test, then vary back on.
        String out = console(PORTS + "button wraptest_button\nbutton VaryOnOffButton\nbutton StartButton\nbutton NextButton\nbutton Next\n"
                + "select HostPortsTable 0\nbutton StartWrapTestButton\nbutton StartButton\nbutton NextButton\nbutton YesButton\n"
                + "button NextButton\nbutton VaryOnOffButton\nbutton StartButton\nbutton NextButton\nbutton Next\nquit\n");
        assertTrue(out, out.contains("PANEL WrapTestPanel") && out.contains("[00:" + PORT + " | 01:Failed]"));
        assertTrue(out, out.contains("Text = The service action is complete."));
    }
}

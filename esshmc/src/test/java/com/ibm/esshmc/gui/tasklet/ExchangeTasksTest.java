/*
 * Runs the part-exchange tasklets through ConsoleRun with scripted panel commands, and checks both
 * the printed panels and the simulated machine's state. run wraps the script reader so that each
 * read of a panel command first records four numbers: the locked part count, the OpState of one
 * CUIR port, and the states of one DDM and one CEC disk. Tests index that list to see the state
 * while a given panel waited. The repair tests raise an event through one console and repair the
 * opened problem through a second. Each test starts from a reset machine and ends by checking the
 * lock count: zero, or one where another console's lock must stay.
 */
package com.ibm.esshmc.gui.tasklet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.console.Console;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Part exchange: from the console's menu task through the repair flow the console runs from the rules files. */
public class ExchangeTasksTest {
    private static final String SF = "2107-922*75ABC10";
    private static final File INFOCENTER_OFF = new File("/tmp/infocenter");
    private static final File TMP_FLAG = new File("/tmp/dsebypass");
    private static final String CUIR_PORT = "U7879.001.10C473F-P1-C5-T0";
    private static final String DDM = "U2107.D01.75ABC20-P1-D2";
    private static final String CEC_DISK = "U9117.570.10C473F-P3-D1";

    /**
     * CONSOLE_PATH is set once, as an absolute path to src/main, before any console in this class
     * runs.
     */
    @BeforeClass
    public static void consoleDirectory() {
        System.setProperty("CONSOLE_PATH", new File("src/main").getAbsolutePath());
    }

    @Before
    public void freshMachine() {
        // Machine.reset gives every test the simulated machine's initial state. Deleting
        // /tmp/infocenter undoes the file that the test without the info center creates.
        Machine.reset();
        INFOCENTER_OFF.delete();
    }

    @After
    public void infoCenterBack() {
        // Both flag files are removed after each test, so a failing test cannot leave them for the
        // next one.
        INFOCENTER_OFF.delete();
        TMP_FLAG.delete();
    }

    /** Runs a task from the console; before each panel command it reads, records {parts locked, CUIR port OpState, DDM state,
     * CEC disk state}. */
    static String run(String tasklet, String script, final List locks) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ConsoleRun feeds its own menu commands first and only then reads this reader, so the
        // snapshots cover panel commands only. Entry 0 is taken before the first panel command,
        // entry 4 before the fifth, and one more entry is taken for the final read that returns
        // null.
        ConsoleRun.run("com.ibm.esshmc.gui.tasklet." + tasklet, SF, new BufferedReader(new StringReader(script)) {
                    public String readLine() throws IOException {
                        // Each entry holds four ints in a fixed order: locked parts, CUIR port
                        // OpState, DDM state, CEC disk state. Tests read index 0 to 3 of it.
                        locks.add(new int[] {lockedParts(), portState(), attr("IBM.EssDDM", DDM, "state"),
                            attr("IBM.EssCECDDM", CEC_DISK, "state")});
                        return super.readLine();
                    }
                }, new PrintStream(out, true));
        return out.toString();
    }

    private static int portState() {
        return attr("IBM.EssHAPort", CUIR_PORT, "OpState");
    }

    private static int attr(String cls, String location, String name) {
        // The attribute is read as text through FruPowerTasksTest.attr for the resource at that
        // location, then parsed; a non-numeric value throws NumberFormatException.
        return Integer.parseInt(FruPowerTasksTest.attr(cls, "locationCode=='" + location + "'", name));
    }

    static int lockedParts() {
        int n = 0;
        // Counts each IBM.EssService resource whose location resolves to service objects whose
        // first one reports itself locked. A location with no service objects is not counted.
        for (Iterator i = Machine.get().find("IBM.EssService", null).iterator(); i.hasNext();) {
            Object location = ((Machine.Resource) i.next()).attrs.get("associatedLocationCode");
            try {
                ServiceObject[] objects = QueryRMC.getServiceObjectsByLocation(location.toString());
                if (objects.length > 0 && objects[0].isFruLocked()) n++;
            } catch (Exception e) {
                // Checked exceptions from the query are rethrown unchecked, so callers need no
                // throws clause.
                throw new RuntimeException(e);
            }
        }
        return n;
    }

    /** Chooses the first enclosure and its FRU at row fru, exchanges it and ends the repair; answers what run recorded. */
    private static List exchange(String tasklet, int fru, String procedure) {
        List locks = new ArrayList();
        // Row 0 of RickyTable1 picks the first enclosure, fru_button lists its parts and the
        // second select picks row fru. After exchange_button, two Next presses end the flow for
        // the procedures these tests use.
        String out = run(tasklet, "select RickyTable1 0\nbutton fru_button\nselect RickyTable1 " + fru
                + "\nbutton exchange_button\nbutton Next\nbutton Next\n", locks);
        assertTrue(out, out.contains("PANEL com.ibm.esshmc.gui.databean.InfocenterBean"));
        assertTrue(out, out.contains("doc/f2c_" + procedure + "_replace.html"));
        assertTrue(out, out.contains("Text = The service action is complete."));
        assertTrue(out, out.contains("REPAIR ENDED"));
        // Index 4 is the snapshot before the fifth command, the first Next, so it is taken after
        // exchange_button and shows the locks held while the exchange panel waits.
        assertTrue("locks while the exchange panel waits", ((int[]) locks.get(4))[0] > 0);
        assertEquals(0, lockedParts());
        return locks;
    }

    @Test(timeout = 1320000)
    public void exchangeDdmEnclosurePart() {
        // a DDM goes through the level flow: deactivated in the system (out of use, failed), exchanged, activated (its
        // format) and verified
        List locks = new ArrayList();
        // The script has three Next presses, one more than exchange uses; the DDM flow shows its
        // format panel after activation.
        String out = run("ExchDDMEnclosureTasklet", "select RickyTable1 0\nbutton fru_button\nselect RickyTable1 1\n"
                + "button exchange_button\nbutton Next\nbutton Next\nbutton Next\n", locks);
        // indexOf gives -1 for missing text. Requiring deactivate > 0 and strictly growing
        // positions therefore checks both that the deactivation, the exchange panel and the
        // activation appear and that they come in that order.
        int deactivate = out.indexOf("BUSY Task in progress: Deactivating the parts in the system");
        int exchange = out.indexOf("PANEL com.ibm.esshmc.gui.databean.InfocenterBean");
        int activate = out.indexOf("BUSY Task in progress: Activating the parts in the system");
        assertTrue(out, deactivate > 0 && exchange > deactivate && activate > exchange);
        assertTrue(out, out.contains("doc/f2c_fruddm_replace.html"));
        assertTrue(out, out.indexOf("PANEL com.ibm.esshmc.gui.databean.FormatInProcessPanelBean") > activate);
        assertTrue(out, out.contains("Text = The service action is complete."));
        assertTrue(out, out.contains("REPAIR ENDED"));
        assertTrue("locks while the exchange panel waits", ((int[]) locks.get(4))[0] > 0);
        // State 9 at index 4 shows the DDM was taken out of use before the exchange panel; state 0
        // after the flow shows activation put it back.
        assertEquals("out of use while the exchange panel waits", 9, ((int[]) locks.get(4))[2]);
        assertEquals("back in use", 0, attr("IBM.EssDDM", DDM, "state"));
        assertEquals(0, lockedParts());
    }

    @Test(timeout = 1800000)
    public void exchangeIoEnclosurePart() {
        // HA0 (FruHACard) at the first I/O enclosure's C5 through the level flow: its CUIR port is varied off, the
        // adapter exchanged, wrap tested and its port varied on again
        List locks = new ArrayList();
        String out = run("ExchIOEnclosureTasklet", "select RickyTable1 0\nbutton fru_button\nselect RickyTable1 3\nbutton exchange_button\n"
                + "button continueButton\nbutton VaryOnOffButton\nbutton StartButton\nbutton NextButton\nbutton Next\n"
                + "button YesButton\nselect HostPortsTable 0\nbutton StartWrapTestButton\nbutton StartButton\nbutton NextButton\nbutton NextButton\n"
                + "button VaryOnOffButton\nbutton StartButton\nbutton NextButton\nbutton Next\n", locks);
        assertTrue(out, out.contains("PANEL com.ibm.esshmc.gui.databean.InfocenterBean"));
        assertTrue(out, out.contains("doc/f2c_fruhacard_replace.html"));
        assertTrue(out, out.contains("portTable00:" + CUIR_PORT));   // the port its hosts lose while it is out (service effect)
        assertTrue(out, out.contains("01:" + CUIR_PORT + " | 02:CUIR | 03:Varied off"));
        assertTrue(out, out.contains("00:" + CUIR_PORT + " | 01:Passed"));
        assertTrue(out, out.contains("01:" + CUIR_PORT + " | 02:CUIR | 03:Varied on"));
        assertTrue(out, out.contains("Text = The service action is complete."));
        assertTrue(out, out.contains("REPAIR ENDED"));
        // Index 8 is taken before the ninth command, the first plain Next, after continueButton,
        // the vary-off Start and its NextButton. It should show parts locked and OpState 2, while
        // 1 after the flow means varied on.
        assertTrue("locked while the exchange panel waits", ((int[]) locks.get(8))[0] > 0);
        assertEquals("port varied off while the part is exchanged", 2, ((int[]) locks.get(8))[1]);
        assertEquals("port varied on again", 1, portState());
        assertEquals(0, lockedParts());
    }

    @Test(timeout = 1800000)
    public void exchangeCecComponent() {
        // A first run that only selects the second CEC and lists its parts checks that CEC's disk
        // row. It exchanges nothing and discards its snapshots.
        String second = run("ExchCECComponentTasklet", "select RickyTable1 1\nbutton fru_button\n", new ArrayList());
        assertTrue(second, second.contains("U9117.570.10C4740-P3-D1 | 2,1:CEC disk drive"));   // the second CEC's disk
        List states = exchange("ExchCECComponentTasklet", 2, "frucecddm");
        // Index 3 is the CEC disk state: 1 while the exchange panel waits, back to 0 once the
        // repair ends.
        assertEquals("the CEC disk out of use while the exchange panel waits", 1, ((int[]) states.get(4))[3]);
        assertEquals("back in use", 0, attr("IBM.EssCECDDM", CEC_DISK, "state"));
    }

    @Test(timeout = 1320000)
    public void exchangeRackComponent() {
        // the power FRU's own steps run at each level around the exchange
        exchange("ExchRackComponentTasklet", 0, "frubatterybackupunit");
    }

    @Test(timeout = 1320000)
    public void exchangeDeviceAdapterWhosePartnerIsWell() {
        // DA1's partner on DA pair 0 (DA0) is available: its ranks keep a path, the exchange is concurrent
        String out = run("ExchIOEnclosureTasklet", "select RickyTable1 1\nbutton fru_button\nselect RickyTable1 1\nbutton exchange_button\n"
                + "button Next\nbutton Next\nbutton Next\nbutton Next\nbutton Next\n", new ArrayList());
        // No rankTable appears because the partner adapter is available; five Next presses carry
        // the flow to completion.
        assertFalse(out, out.contains("rankTable"));
        assertTrue(out, out.contains("doc/f2c_frudacard_replace.html"));
        assertTrue(out, out.contains("Text = The service action is complete."));
        assertEquals(0, lockedParts());
    }

    @Test(timeout = 1320000)
    public void withoutTheInfoCenterTheFruShowsItsRemoveThenInstallPanels() throws Exception {
        // While /tmp/infocenter exists, the DDM flow is expected to show the FRU's own remove and
        // install panels instead of the info center page. infoCenterBack deletes the file
        // afterward.
        INFOCENTER_OFF.createNewFile();
        String out = run("ExchDDMEnclosureTasklet", "select RickyTable1 0\nbutton fru_button\nselect RickyTable1 1\n"
                + "button exchange_button\nbutton Next\nbutton Next\nbutton Next\nbutton Next\n", new ArrayList());
        int remove = out.indexOf("PANEL com.ibm.esshmc.panel.fru.Rmv16Ddm1010");
        int install = out.indexOf("PANEL com.ibm.esshmc.panel.fru.Ins16Ddm1010");
        // indexOf checks order and presence together: the remove panel, then the install panel,
        // then the completion text.
        assertTrue(out, remove > 0 && install > remove && out.indexOf("Text = The service action is complete.") > install);
        assertTrue(out, out.contains("DataMap = {LOCATION=U2107.D01.75ABC20-P1-D2"));
        assertFalse(out, out.contains("InfocenterBean"));
        assertTrue(out, out.contains("REPAIR ENDED"));
        assertEquals(0, lockedParts());
    }

    /** An event opens a problem of the part at the location; the console repairs it with the panel script. */
    private static String repair(String refcode, String location, String script) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first console run only raises the event at the location; the problem number is then
        // parsed from its output with the regex below.
        new Console(new BufferedReader(new StringReader("event " + refcode + " 9117-570/10C473F " + location + "\n")),
                new PrintStream(out, true)).run();
        Matcher opened = Pattern.compile("Problem opened: number (\\d+)").matcher(out.toString());
        assertTrue(out.toString(), opened.find());
        // A second console writes to the same buffer while it repairs that number. out therefore
        // holds both runs, so assert messages show the whole exchange.
        new Console(new BufferedReader(new StringReader("repair " + opened.group(1) + "\n" + script)), new PrintStream(out, true)).run();
        Problem problem = ProblemManager.getProblemManager().getProblem(Integer.parseInt(opened.group(1)));
        // The problem must be in state 2 once the repair has ended, and no lock may remain.
        assertEquals(out.toString(), 2, problem.getProblemState());
        assertEquals(0, lockedParts());
        return out.toString();
    }

    @Test(timeout = 3000000)
    public void repairOfAProblemExchangesItsPartAndClosesIt() throws Exception {
        // The two repairs run one after the other on the same machine; the second begins only
        // after the first has passed its state and lock checks.
        String out = repair("BE34C021", "U2107.922.75ABC10-B1", "button Next\nbutton Next\nbutton Next\nbutton Next\n");
        assertTrue(out, out.contains("doc/f2c_frubatterybackupunit_replace.html"));
        assertTrue(out, out.contains("Text = The service action is complete."));
        assertTrue(out, out.contains("REPAIR ENDED"));
        // surveillance: the first CEC's service processor lost the console (BEB10021), its cable and the switch's port
        out = repair("B3030001", "U2107.922.75ABC10-P1", "button Next\nbutton Next\nbutton Next\nbutton Next\n");
        assertTrue(out, out.contains("doc/f2c_fruethernetcable_replace.html"));
        assertTrue(out, out.contains("REPAIR ENDED"));
    }

    @Test(timeout = 240000)
    public void repairOfAProblemThatNamesTheCableProcedureRunsItFirst() throws Exception {
        // YesButton answers the isolation procedure panel that this problem opens, which must come
        // before the repair description panel.
        String out = repair("BE34C022", "IsoProcInteractiveCables", "button YesButton\nbutton Next\nbutton Next\nbutton Next\n");
        int procedure = out.indexOf("PANEL IsolationProceduresPanel");
        assertTrue(out, procedure > 0 && out.indexOf("PBCommonEnterRepairDescription") > procedure);
        assertTrue(out, out.contains("Text = The service action is complete."));
        assertTrue(out, out.contains("REPAIR ENDED"));
    }

    @Test(timeout = 60000)
    public void aPartLockedByAnotherConsoleIsNotExchanged() {
        // the DDM's adapters (DA pair 0) are locked by another console
        Machine.get().invoke(Machine.get().cls("IBM.EssService"), Collections.singletonList(null), "setServiceLock",
                new CtStructuredData(new CtDataType[] {new CtInt32(2), new CtString("other"), new CtInt32(1),
                        new CtString("U7879.001.10C473F-P1-C1")}));
        // The lock is held on the DDM's adapter location, not on the DDM, yet exchanging the DDM
        // at row 0 is refused; OK dismisses the refusal panel.
        String out = run("ExchDDMEnclosureTasklet", "select RickyTable1 0\nbutton fru_button\nselect RickyTable1 0\n"
                + "button exchange_button\nbutton OK\n", new ArrayList());
        assertTrue(out, out.contains("PANEL com.ibm.esshmc.gui.databean.AlreadyLockedPanelBean"));
        assertTrue(out, out.contains("already locked for service by another console. Try the repair later. Location: U2107.D01.75ABC20-P1-D1"));
        assertFalse(out, out.contains("InfocenterBean"));
        assertTrue(out, out.contains("REPAIR ENDED"));
        // A count of 1 shows the tasklet released no lock it did not take.
        assertEquals("the other console's lock stays", 1, lockedParts());
    }

    @Test(timeout = 60000)
    public void aNonconcurrentServiceEffectIsShownAndTheCeMayQuit() throws IOException {
        // a flag file that any user may leave in /tmp skips no check
        TMP_FLAG.createNewFile();
        // the second I/O enclosure's first DA takes the ranks of DA pair 0 offline while it is exchanged: its partner is out
        // of use (fenced, as another repair's level steps leave it)
        Machine.Resource partner = (Machine.Resource) Machine.get().find("IBM.EssDA", "locationCode=='U7879.001.10C473F-P1-C1'").get(0);
        // The partner is put in state 4 before the run. quitButton then leaves at the
        // service-effect panel, so the flow never reaches the info center or completion.
        Machine.get().set(Machine.get().cls("IBM.EssDA"), partner, new McAttribute[] {new McAttribute("state", 0, new CtInt32(4))});
        List locks = new ArrayList();
        String out = run("ExchIOEnclosureTasklet", "select RickyTable1 1\nbutton fru_button\nselect RickyTable1 1\n"
                + "button exchange_button\nbutton quitButton\n", locks);
        assertTrue(out, out.contains("notAllowedTable00:U7879.001.10C4740-P1-C2 | notAllowedTable01:Device adapter"));
        assertTrue(out, out.contains("0: [rankTable00:R0]"));
        // Index 4 is taken before quitButton, while the service-effect panel is shown, and locks
        // are held then; after quitting none remain.
        assertTrue("locks while the service effect is shown", ((int[]) locks.get(4))[0] > 0);
        assertFalse(out, out.contains("InfocenterBean"));
        assertFalse(out, out.contains("service action is complete"));
        assertTrue(out, out.contains("REPAIR ENDED"));
        assertEquals(0, lockedParts());
    }

    @Test(timeout = 60000)
    public void anSpcnFruExchangeVariesTheHostPathsOffAndOnAgainWhenTheServiceIsDeferred() {
        // the first I/O enclosure's planar (an SPCN FRU) has the CUIR port of HA0 behind it
        List seen = new ArrayList();
        // DeferButton after the vary-off leads to the deferral confirmation and the vary-on
        // option, so the port is put back without the part being exchanged.
        String out = run("ExchIOEnclosureTasklet", "select RickyTable1 0\nbutton fru_button\nselect RickyTable1 0\n"
                + "button exchange_button\nbutton continueButton\nbutton VaryOnOffButton\nbutton StartButton\nbutton DeferButton\n"
                + "button YesButton\nbutton YesButton\nbutton NextButton\n", seen);
        assertTrue(out, out.contains("2: [2,0:U7879.001.10C473F-P1-C3 | 2,1:Device adapter]"));   // one row a location
        int vary = out.indexOf("01:" + CUIR_PORT + " | 02:CUIR | 03:Varied off");
        assertTrue(out, vary > 0 && out.indexOf("PANEL DeferralConfirmationPanel") > vary
                && out.indexOf("03:Varied on") > out.indexOf("PANEL VaryOnOptionPanel"));
        // Index 5 is taken before the sixth command, VaryOnOffButton, while the affected ports are
        // shown. Index 7 is taken before DeferButton, after StartButton has varied the port off to
        // OpState 2.
        assertTrue("locks while the ports are shown", ((int[]) seen.get(5))[0] > 0);
        assertEquals("port varied off before the deferral", 2, ((int[]) seen.get(7))[1]);
        assertEquals("port varied on again", 1, portState());
        assertFalse(out, out.contains("InfocenterBean"));
        assertFalse(out, out.contains("service action is complete"));
        assertTrue(out, out.contains("REPAIR ENDED"));
        assertEquals(0, lockedParts());
    }
}

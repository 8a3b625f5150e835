/*
 * Checks the end-of-call report of a simulated storage facility in two ways: through the console's
 * utility task, whose overview table is printed row by row, and by running ViewSFStateManager in a
 * child JVM and reading its exit code and output. Before each test the simulated machine is reset,
 * the two console services are restarted and normal states are forced, so the checks begin
 * healthy. A test may then change one thing, such as a DDM state, the power-off policy or the peer
 * node's OpState. It then looks for the matching FAILED, ERROR or message text. The helpers set
 * and sh alter the simulation before the console or child process reads it.
 */
package com.ibm.esshmc.gui.tasklet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.console.Console;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/** End of call: the HMC and storage facility checks, from the console and from the command line. */
public class EndOfCallTest {
    private static final String SF = "2107-922*75ABC10";

    /**
     * This waits for the shell to end but ignores its exit code and output, so a failing command
     * does not by itself fail the test.
     */
    static void sh(String cmd) throws Exception {
        new ProcessBuilder("/bin/sh", "-c", cmd).start().waitFor();
    }

    /**
     * Changes one attribute of the first resource that matches the selection; get(0) throws when
     * nothing matches, so a wrong selection string fails at once.
     */
    static void set(String cls, String select, String attr, CtDataType value) {
        Machine m = Machine.get();
        Machine.Resource r = (Machine.Resource) m.find(cls, select).get(0);
        m.set(m.cls(cls), r, new McAttribute[] {new McAttribute(attr, 0, value)});
    }

    /** A healthy storage facility: console servers running, no open events, every part in normal state. */
    @Before
    public void healthyMachine() throws Exception {
        Machine.reset();
        // The event log and the simulated host's sys, lpar and subsystems files are removed before
        // the services start, so no state from an earlier test stays in them; the R1 rank and the
        // HA ports in state 1 are then set to 0.
        sh("rm -f /var/esshmc/log/serviceable_events.log /var/lib/simhost/sys /var/lib/simhost/lpar /var/lib/simhost/hmc/subsystems;"
                + " /etc/init.d/nin start; /etc/init.d/dsStorageManagerServer start");
        set("IBM.EssRank", "Name=='R1'", "dataState", new CtInt32(0));
        set("IBM.EssHAPort", "state==1", "state", new CtInt32(0));
        // the second image holds storage too
        Machine m = Machine.get();
        // The second image's DDM is defined by copying every attribute of DDM0 and replacing only
        // storageFacilityImageMTMS and ActivePeerDomain.
        Map ddm = ((Machine.Resource) m.find("IBM.EssDDM", "Name=='DDM0'").get(0)).attrs;
        McAttribute[] attrs = new McAttribute[ddm.size()];
        int n = 0;
        for (Iterator i = ddm.keySet().iterator(); i.hasNext();) {
            String k = (String) i.next();
            attrs[n++] = new McAttribute(k, 0, k.equals("storageFacilityImageMTMS") ? new CtString("2107-922*75ABC12")
                    : k.equals("ActivePeerDomain") ? new CtString("2107-922.75ABC12") : (CtDataType) ddm.get(k));
        }
        m.define(m.cls("IBM.EssDDM"), attrs);
    }

    static String console(String script) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The console reads the script to its end; the bytes are printed and decoded as UTF-8 so
        // the returned text matches what was written.
        new Console(new BufferedReader(new StringReader(script)), new PrintStream(bytes, true, "UTF-8")).run();
        return bytes.toString("UTF-8");
    }

    /** Runs ViewSFStateManager's main in its own JVM; returns its exit code and output. */
    static Object[] main(String... args) throws Exception {
        // Four fixed entries come before the arguments: this JVM's java binary, -cp, this JVM's
        // class path and the main class. The arguments are copied in from index 4.
        String[] cmd = new String[args.length + 4];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "com.ibm.esshmc.sfw.svcutl.ViewSFStateManager";
        System.arraycopy(args, 0, cmd, 4, args.length);
        // Merging stderr into stdout lets one loop drain all output. Reading before waitFor keeps
        // the child from blocking on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] b = new byte[4096];
        // read blocks until at least one byte arrives and returns -1 at end of stream, which ends
        // the loop.
        for (int k; (k = in.read(b)) > 0;) out.write(b, 0, k);
        // After end of stream, waitFor normally returns at once; the 100 second bound fails the
        // test instead of hanging it.
        assertTrue("the program did not end", p.waitFor(100, TimeUnit.SECONDS));
        return new Object[] {p.exitValue(), out.toString()};
    }

    @Test(timeout = 120000)
    public void endOfCallPassesEveryCheckOfAHealthyFacility() throws Exception {
        // Opens the utility task's first menu and runs entry EOC_ROW on the first target, then
        // selects table row 12 and presses through the result panels. EOC_ROW is a compile-time
        // constant, so its later declaration does not matter.
        String out = console("task utility\nmenu 1\nrun 1 " + EOC_ROW + "\nselect EOCOverViewTable 12\nbutton Button1\n"
                + "button OK\nbutton Button2\nquit\n");
        assertTrue(out, out.contains("EOCOverViewTableRowCount = 25"));
        assertTrue(out, out.contains("[0,0:HMCFileSystemSizeCheck | 0,1:PASSED]"));
        assertTrue(out, out.contains("[24,0:Fenced Resources | 24,1:PASSED]"));
        assertFalse(out, out.contains("FAILED"));
        assertTrue(out, out.contains("Found 2 EssServer on SFI 2107-922*75ABC12."));
    }

    /**
     * The entry number that every console script of this class gives after run 1.
     */
    static final int EOC_ROW = 16;

    @Test(timeout = 120000)
    public void commandLineCheckPrintsEachResult() throws Exception {
        // The healthy facility is expected to exit with 0 and print each check's name, a tab and
        // PASSED.
        Object[] r = main("-s", SF, "-details");
        String out = (String) r[1];
        assertEquals(out, 0, r[0]);
        assertTrue(out, out.contains("LPARs IMLed (CPSS)\t\t PASSED"));
        assertTrue(out, out.contains("All required RM's are running on LPAR SF75ABC10ESS12"));
        assertFalse(out, out.contains("FAILED"));
        assertTrue(out, out.endsWith("*********** END OF CALL - DONE *******************\n"));
    }

    @Test(timeout = 120000)
    public void failedDdmFailsTheDaLoadStateCheck() throws Exception {
        set("IBM.EssDDM", "Name=='DDM3'", "state", new CtInt32(9));
        // DDM3 is set to state 9 before the child starts, so the child reads the changed
        // simulation.
        String out = (String) main("-s", SF, "-details")[1];
        assertTrue(out, out.contains("DA Load State\t\t FAILED"));
        assertTrue(out, out.contains("Found some of the DDM's in state 9(failed)"));
    }

    @Test(timeout = 120000)
    public void firstSystemsPowerOffPolicyFailsItsCheck() throws Exception {
        sh("/opt/hsc/bin/lssyscfg -r sys >/dev/null; sed -i '1s/power_off_policy=1/power_off_policy=0/' /var/lib/simhost/sys");
        String out = (String) main("-s", SF, "-details")[1];
        assertTrue(out, out.contains("Systems Power Off Policy\t\t ERROR"));
    }

    @Test(timeout = 60000)
    public void offlinePeerNodeStopsTheChecksWithItsMessage() throws Exception {
        set("IBM.PeerNode", "Name=='localhost'", "OpState", new CtInt32(2));
        // No table row is selected here. The table stops at 6 rows, and row 5 carries the offline
        // result.
        String out = console("task utility\nmenu 1\nrun 1 " + EOC_ROW + "\nbutton OK\nbutton Button2\nquit\n");
        assertTrue(out, out.contains("MESSAGE ERROR End of call: An HMC peer node is not online."));
        assertTrue(out, out.contains("[5,0:VerifyHMCPeerNode | 5,1:HMC PeerNode Offline]") && out.contains("EOCOverViewTableRowCount = 6"));
    }

    @Test(timeout = 120000)
    public void peerNodeCheckPassesWithTheMachineStateOutsideTheTree() throws Exception {
        // a state file in a directory outside the tree, as the README suggests, the console started from there
        File state = new File(Files.createTempDirectory("eoc").toFile(), "machine");
        // The console script runs as its own process from a temporary directory, and
        // RMC_MACHINE_STATE points at a file there, so the machine state lives outside the source
        // tree.
        ProcessBuilder console = new ProcessBuilder("sh", new File("../stubs/console.sh").getAbsolutePath())
                .directory(state.getParentFile()).redirectErrorStream(true);
        console.environment().put("RMC_MACHINE_STATE", state.getPath());
        Process p = console.start();
        // Closing stdin after the script gives the console end of input, so it ends and the read
        // loop below terminates.
        p.getOutputStream().write(("task utility\nmenu 1\nrun 1 " + EOC_ROW + "\nbutton OK\nbutton Button2\nquit\n").getBytes());
        p.getOutputStream().close();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int k; (k = p.getInputStream().read(b)) > 0;) bytes.write(b, 0, k);
        String out = bytes.toString();
        assertFalse(out, out.contains("peer node is not online"));
        assertTrue(out, out.contains("[5,0:VerifyHMCPeerNode | 5,1:PASSED]"));
        assertFalse(out, out.contains("HMC management domain"));
        assertTrue(out, out.contains("EOCOverViewTableRowCount = 25"));
    }
}

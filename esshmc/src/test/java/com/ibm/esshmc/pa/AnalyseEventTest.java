package com.ibm.esshmc.pa;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.console.Console;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import com.ibm.rsct.sim.Machine;
import org.junit.Before;
import org.junit.Test;

/** Error events handed in through the console stand-in's "event refcode system location" command, on the simulated machine. */
public class AnalyseEventTest {

    @Before
    public void freshMachine() {
        Machine.reset();
    }

    /** Runs the script's commands on the console stand-in and returns what it printed. */
    static String console(String script) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            new Console(new BufferedReader(new StringReader(script + "quit\n")), new PrintStream(b, true)).run();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return b.toString();
    }

    @Test(timeout = 120000)
    public void deviceEventOpensProblemForTheSF() {
        String out = console("event BE34C003 9117-570/10C473F U2107.922.75ABC10-P1-D3\n");
        assertTrue(out, out.contains("Problem opened"));
        assertTrue(out, out.contains("refcode BE34C003 SF 2107-922*75ABC10 parts [U2107.922.75ABC10-P1-D3] priority 99"));
    }

    @Test(timeout = 120000)
    public void partitionE302AndCecB303ErrorsOpenNoProblem() {
        String out = console("event E3021234 SF75ABC10ESS01 U2107.922.75ABC10-P1\n"
                + "event B3031100 9117-570/10C473F U2107.922.75ABC10-P1\n");
        assertTrue(out, out.contains("No problem opened for E3021234"));
        assertTrue(out, out.contains("No problem opened for B3031100"));
    }

    /**
     * Surveillance failures of a CEC's and a partition's link to this console open problems with the BEB1 refcode of the
     * surveillance routine's table (for a single network's link, that of the network of the ends' addresses) and the link's
     * parts, unless the console booted less than 20 minutes ago: then all are dropped. The console's NIC port stands at
     * the console's location of its IBM.EssHMC record, not at one made from its MTMS. A problem's note log lists its parts,
     * the MAP7000 procedure among them.
     */
    @Test(timeout = 120000)
    public void surveillanceFailuresOpenTheirBeb1ProblemsWithTheLinksParts() throws Exception {
        boolean justBooted = Double.parseDouble(new String(Files.readAllBytes(Paths.get("/proc/uptime"))).split(" ")[0]) < 20 * 60;
        String out = console("event B3030005 9117-570/10C473F U2107.922.75ABC10-P1\nevent B3030002 SF75ABC10ESS11 U2107.922.75ABC10-P1\n"
                + "event B303000F SF75ABC10ESS01 U2107.922.75ABC10-P1\nevent B303000E 9117-570/10C473F U2107.922.75ABC10-P1\n");
        if (justBooted) {
            assertTrue(out, out.contains("No problem opened for B3030005") && out.contains("No problem opened for B3030002")
                    && out.contains("No problem opened for B303000F") && out.contains("No problem opened for B303000E"));
            return;
        }
        assertTrue(out, out.contains("refcode BEB10070 SF 2107-922*75ABC10 parts [U9117.570.10C473F, 2107-922*75ABC100] priority 0 callHome true"));
        assertTrue(out, out.contains("refcode BEB10030 SF 2107-922*75ABC10 parts [U9117.570.10C4740-P1-T6, U9117.570.10C4740-P1-C4]"));
        assertTrue(out, out.contains("refcode BEB10041 SF 2107-922*75ABC10 parts [U9117.570.10C473F-P1-T6, U2107.922.75ABC10-SW1-T5]"));
        assertTrue(out, out.contains("refcode BEB10011 SF 2107-922*75ABC10 parts [U7310.CR3.10ABCDE-P1-C2-T1, U2107.922.75ABC10-SW1-T1]"));
        assertTrue(out, !out.contains("U7310-CR3"));
        String log = Arrays.toString(((PIProblem) ProblemManager.getProblemManager().getProblem(ProblemListenersTest.number(out))).getPmrNotelog());
        assertTrue(log, log.contains("FRU Location Code U9117.570.10C473F ") && log.contains("FRU Location Code 2107-922*75ABC100 ")
                && log.contains("FRU Part Number MAP7000"));
    }

    /** The RIO topology (BED1), misc (BE1A) and partition power (BE18/BE19) routines make each error the head of its pool's problems. */
    @Test(timeout = 120000)
    public void rioMiscAndPartitionPowerErrorsHeadTheirPools() {
        String out = console("event BED10001 SF75ABC10ESS01 U2107.922.75ABC10-P1-C3\nevent BE1A0001 SF75ABC10ESS02 U2107.922.75ABC10-P1\n"
                + "event BE190001 SF75ABC10ESS11 U2107.922.75ABC10-V2\n");
        assertTrue(out, out.contains("refcode BED10001 SF 2107-922*75ABC10 parts [U2107.922.75ABC10-P1-C3] priority 99 callHome true notifyCustomer false associates 1"));
        assertTrue(out, out.contains("refcode BE1A0001 SF 2107-922*75ABC10 parts [U2107.922.75ABC10-P1] priority 99 callHome true notifyCustomer false associates 1"));
        assertTrue(out, out.contains("refcode BE190001 SF 2107-922*75ABC10 parts [U2107.922.75ABC10-V2] priority 99 callHome true notifyCustomer false associates 1"));
    }

    /** The over-temperature routine keeps an over-temperature error of a located part (and an FCIC's) for call home, unlinked. */
    @Test(timeout = 120000)
    public void overTemperatureErrorsAreKeptForCallHome() {
        String out = console("event BE310B01 SF75ABC10ESS02 U2107.922.75ABC10-P1-D1\nevent BE32003B SF75ABC10ESS12 U2107.922.75ABC10-P2-C1\n");
        assertTrue(out, out.contains("refcode BE310B01 SF 2107-922*75ABC10 parts [U2107.922.75ABC10-P1-D1] priority 99 callHome true notifyCustomer false associates 0"));
        assertTrue(out, out.contains("refcode BE32003B SF 2107-922*75ABC10 parts [U2107.922.75ABC10-P2-C1] priority 99 callHome true notifyCustomer false associates 0"));
    }
}

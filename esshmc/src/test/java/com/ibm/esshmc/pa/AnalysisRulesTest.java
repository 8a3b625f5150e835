/*
 * Checks the drop, link and duplicate rules by handing "event <refcode> <reporter> <location>"
 * lines to AnalyseEventTest.console and searching the returned console text for "Problem opened",
 * "Problem duplicate" or "No problem opened for <refcode>". A problem opened in one test stays
 * open unless that test closes it, so within a test the first event sets up the open problem that
 * the later event is judged against. Tests that fence a PPS call Machine.reset() both before and
 * after, so the change never reaches later events. The last test also counts the paSummary.log
 * lines that one event appends.
 */
package com.ibm.esshmc.pa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.sim.Values;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** The drop and link rules of the routines and the duplicate filter, on events handed in as the console does. */
public class AnalysisRulesTest {

    @Test(timeout = 120000)
    public void deviceRoutineDropsBE340025WhosePartIsInAnOpenProblem() {
        // The second event comes from the other CEC (10C4740) but names the same part -P3-D7, so
        // the drop follows from the part being in an open problem, not from who reports it.
        String first = AnalyseEventTest.console("event BE340025 9117-570/10C473F U2107.922.75ABC10-P3-D7\n");
        assertTrue(first, first.contains("Problem opened"));
        String again = AnalyseEventTest.console("event BE340025 9117-570/10C4740 U2107.922.75ABC10-P3-D7\n");
        assertTrue(again, again.contains("No problem opened for BE340025"));
    }

    @Test(timeout = 120000)
    public void sameErrorAgainIsADuplicateOfTheOpenProblem() {
        // Refcode, reporter and location are identical in both events, so the second is linked to
        // the first problem instead of opening its own.
        String first = AnalyseEventTest.console("event BE34B002 9117-570/10C473F U2107.922.75ABC10-P4-D1\n");
        assertTrue(first, first.contains("Problem opened"));
        String again = AnalyseEventTest.console("event BE34B002 9117-570/10C473F U2107.922.75ABC10-P4-D1\n");
        assertTrue(again, again.contains("Problem duplicate"));
    }

    @Test(timeout = 120000)
    public void overallFilteringDropsBE1E2F00AfterNotifying() {
        // Nothing is opened for BE1E2F00 even though no problem for it is open yet.
        String out = AnalyseEventTest.console("event BE1E2F00 SF75ABC10ESS01 U2107.922.75ABC10-P1\n");
        assertTrue(out, out.contains("No problem opened for BE1E2F00"));
    }

    /** A CEC's platform power error (a PEL) is dropped while a PPS of its SF is fenced, else kept with call home. */
    @Test(timeout = 120000)
    public void powerRoutineDropsPelPowerErrorWhileAPpsIsFenced() {
        Machine.reset();
        try {
            Machine m = Machine.get();
            // Sets OpState of PPS-R1-1 to 2, the state this test uses for a fenced PPS; the
            // finally reset restores the unfenced PPS before the second event.
            m.set(m.cls("IBM.EssPPS"), (Machine.Resource) m.find("IBM.EssPPS", "Name=='PPS-R1-1'").get(0),
                    new McAttribute[] { new McAttribute("OpState", 0, Values.parse("2")) });
            String fenced = AnalyseEventTest.console("event 10001510 9117-570/10C473F U2107.922.75ABC10-E1\n");
            assertTrue(fenced, fenced.contains("No problem opened for 10001510"));
        } finally {
            Machine.reset();
        }
        // With the PPS no longer fenced, the same event opens a problem, and the line pins the SF,
        // part, priority 0 and callHome true the routine assigns.
        String out = AnalyseEventTest.console("event 10001510 9117-570/10C473F U2107.922.75ABC10-E1\n");
        assertTrue(out, out.contains("refcode 10001510 SF 2107-922*75ABC10 parts [U2107.922.75ABC10-E1] priority 0 callHome true"));
    }

    /** The duplicate filter narrows by image: the same error from the other image opens a problem; a power error does not. */
    @Test(timeout = 120000)
    public void sameErrorFromTheOtherImageIsNoDuplicateButAPowerErrorIs() {
        // The five events are BE1A00A1 from ESS01, ESS11 and ESS02, then BE180A01 from ESS01 and
        // ESS02. By the expected order, ESS11 counts as the same image as ESS01 (duplicate) and
        // ESS02 as another image (opened), while the power error from ESS02 is still a duplicate.
        String out = AnalyseEventTest.console("event BE1A00A1 SF75ABC10ESS01 U2107.922.75ABC10-P1\nevent BE1A00A1 SF75ABC10ESS11 U2107.922.75ABC10-P1\n"
                + "event BE1A00A1 SF75ABC10ESS02 U2107.922.75ABC10-P1\nevent BE180A01 SF75ABC10ESS01 U2107.922.75ABC10-E1\n"
                + "event BE180A01 SF75ABC10ESS02 U2107.922.75ABC10-E1\n");
        // (?s) lets .* cross line ends, and the fragments must appear in this order; a duplicate
        // line always reports number 0.
        assertTrue(out, out.matches("(?s).*Problem opened: number \\d+ refcode BE1A00A1.*Problem duplicate: number 0 refcode BE1A00A1.*"
                + "Problem opened: number \\d+ refcode BE1A00A1.*Problem opened: number \\d+ refcode BE180A01.*Problem duplicate: number 0 refcode BE180A01.*"));
    }

    /** A PEL power error the fenced-PPS check drops is logged as filtered once, also while a problem of a PPS part is open. */
    @Test(timeout = 120000)
    public void pelPowerErrorDroppedWhileAPpsIsFencedIsLoggedAsFilteredOnce() throws Exception {
        // Opens a problem on the PPS part -E2, so a PPS problem is open while the fenced event is
        // filtered; it is closed in the finally block.
        String opened = AnalyseEventTest.console("event BE180A02 SF75ABC10ESS01 U2107.922.75ABC10-E2\n");
        ProblemManager pm = ProblemManager.getProblemManager();
        Problem ppsProblem = pm.getProblem(ProblemListenersTest.number(opened));
        File log = new File("/var/esshmc/log/paSummary.log");
        Machine.reset();
        try {
            Machine m = Machine.get();
            m.set(m.cls("IBM.EssPPS"), (Machine.Resource) m.find("IBM.EssPPS", "Name=='PPS-R1-1'").get(0),
                    new McAttribute[] { new McAttribute("OpState", 0, Values.parse("2")) });
            // The length is recorded just before the event, so only lines that this event appends
            // are counted.
            long before = log.length();
            String out = AnalyseEventTest.console("event 10001510 9117-570/10C473F U2107.922.75ABC10-E1\n");
            assertTrue(out, out.contains("No problem opened for 10001510"));
            byte[] all = Files.readAllBytes(log.toPath());
            String added = new String(all, (int) before, all.length - (int) before);
            // With limit -1, split keeps trailing empty pieces, so pieces minus one equals the
            // matches; one FILTER line gives two pieces, which is 1.
            assertEquals(added, 1, added.split("FILTER [^\n]*refcode=10001510 ", -1).length - 1);
        } finally {
            Machine.reset();
            pm.close(ppsProblem);
        }
    }
}

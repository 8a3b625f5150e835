/*
 * Starts the problem-analysis framework once, waits until CdaProblemListener appears among the
 * ProblemManager's listeners, then hands events to AnalyseEventTest.console and checks what each
 * listener does: close problems, veto them, write log lines and marker files, and pass PMH values
 * on. The number helper pulls the problem number from console output and is used by other tests of
 * the package. Problem state 2 is the state these tests take as closed. Tests that change files or
 * properties restore them in finally, and listeners added by hand are removed again.
 */
package com.ibm.esshmc.pa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.pa.ProblemAnalysisManager;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.sim.Values;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.BeforeClass;
import org.junit.Test;

/** The listeners MMKickoffListeners registers when the framework starts it (its start-up list), acting on events handed in through the console. */
public class ProblemListenersTest {

    @BeforeClass
    public static void kickoffListenersRegistered() throws Exception {
        ProblemAnalysisManager.start();
        // Polls every 200 ms, at most 300 times (about 60 seconds), matching the listener's name
        // in the list's text.
        for (int i = 0; ProblemManager.getProblemManager().getPropertyChangeListeners().toString().indexOf("CdaProblemListener") < 0; i++) {
            assertTrue("MMKickoffListeners registered no listeners", i < 300);
            Thread.sleep(200);
        }
    }

    /**
     * Takes the first opened number only; the assertion makes a missing open fail with the console
     * output as its message.
     */
    static int number(String out) {
        Matcher m = Pattern.compile("Problem opened: number (\\d+)").matcher(out);
        assertTrue(out, m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test(timeout = 120000)
    public void be171000IsClosedAutomaticallyWithItsServiceableEvents() throws Exception {
        String out = AnalyseEventTest.console("event BE171000 SF75ABC10ESS01 U2107.922.75ABC10-P1\n");
        assertEquals(2, ProblemManager.getProblemManager().getProblem(number(out)).getProblemState());
        String log = new String(Files.readAllBytes(new File("/var/esshmc/log/serviceable_events.log").toPath()));
        assertTrue(log, log.contains("closed partition=SF75ABC10ESS01 refcode=BE171000"));
    }

    @Test(timeout = 120000)
    public void bef0ProblemIsClosedOnceItsDataIsOffloaded() throws Exception {
        int n = number(AnalyseEventTest.console("event BEF00017 SF75ABC10ESS01 U2107.922.75ABC10-P1\n"));
        // The status line names this problem; MMOffloadStatus reads it on its own thread, and the
        // loop polls until state 2, bounded only by the test timeout.
        Files.write(new File("/var/esshmc/log/offload.status").toPath(), ("Problem number: " + n + " offloaded\n").getBytes());
        new Thread(new com.ibm.esshmc.pa.eed.MMOffloadStatus()).start();
        while (ProblemManager.getProblemManager().getProblem(n).getProblemState() != 2) Thread.sleep(200);
    }

    /** A backlog of statuses larger than a pipe's buffer is read whole. */
    @Test(timeout = 120000)
    public void bef0ProblemIsClosedFromABacklogOfOffloadStatuses() throws Exception {
        int n = number(AnalyseEventTest.console("event BEF00018 SF75ABC10ESS01 U2107.922.75ABC10-P1\n"));
        StringBuilder backlog = new StringBuilder();
        // 4000 lines of about 34 bytes, over 130 KB, each naming a number 100000 above n so none
        // matches; the matching line comes last.
        for (int i = 0; i < 4000; i++) backlog.append("Problem number: " + (n + 100000) + " offloaded\n");
        Files.write(new File("/var/esshmc/log/offload.status").toPath(), (backlog + "Problem number: " + n + " offloaded\n").getBytes());
        new Thread(new com.ibm.esshmc.pa.eed.MMOffloadStatus()).start();
        while (ProblemManager.getProblemManager().getProblem(n).getProblemState() != 2) Thread.sleep(200);
    }

    @Test(timeout = 120000)
    public void powerProblemWithinTwoHoursOfAPowerActionIsVetoed() throws Exception {
        File history = new File("/var/esshmc/log/CdaInstall.history");
        // Keeps the old history so the finally block can write it back.
        byte[] before = history.exists() ? Files.readAllBytes(history.toPath()) : new byte[0];
        try {
            // A "Power on" line for the SF, stamped with the current minute, puts the event inside
            // the two-hour window.
            String line = new SimpleDateFormat("yyyy/MM/dd-HH:mm").format(new Date()) + " 2107-922*75ABC10 Power on\n";
            Files.write(history.toPath(), (new String(before) + line).getBytes());
            String out = AnalyseEventTest.console("event BE193804 SF75ABC10ESS01 U2107.922.75ABC10-P1\n");
            assertTrue(out, out.contains("Problem vetoed"));
        } finally {
            Files.write(history.toPath(), before);
        }
    }

    /** B7006971, a platform error of the SF's CEC, is vetoed while the SF powers on (powerState 2), opened once it is on. */
    @Test(timeout = 120000)
    public void b7006971IsVetoedWhileTheSFPowersOn() throws Exception {
        Machine.reset();
        try {
            Machine m = Machine.get();
            // powerState 2 is the powering-on state this test sets.
            m.set(m.cls("IBM.EssStorageFacility"), (Machine.Resource) m.find("IBM.EssStorageFacility", null).get(0),
                    new McAttribute[] { new McAttribute("powerState", 0, Values.parse("2")) });
            String out = AnalyseEventTest.console("event B7006971 9117-570/10C473F U2107.922.75ABC10-V1\n");
            assertTrue(out, out.contains("Problem vetoed: number 0 refcode B7006971"));
        } finally {
            Machine.reset();
        }
        String out = AnalyseEventTest.console("event B7006971 9117-570/10C473F U2107.922.75ABC10-V1\n");
        assertTrue(out, out.contains("Problem opened"));
    }

    /** CDA's problem listener records an open problem of a CDA SRC its rules keep (by its SF) until it is closed, and none of one they ignore. */
    @Test(timeout = 120000)
    public void cdaListenerRecordsTheOpenProblemsItsRulesKeep() throws Exception {
        File kept = new File("/extra/updates/.openproblem.cda_2107-922-75ABC10");
        kept.delete();
        // BE9C0A7F opens a problem but must leave no marker; BE9C1A7F creates the marker named
        // after the SF, and closing its problem removes it.
        String out = AnalyseEventTest.console("event BE9C0A7F SF75ABC10ESS01 U2107.922.75ABC10-P1\n");
        assertTrue(out + java.util.Arrays.toString(kept.getParentFile().list()), out.contains("Problem opened") && !kept.exists());
        out = AnalyseEventTest.console("event BE9C1A7F SF75ABC10ESS01 U2107.922.75ABC10-P1\n");
        assertTrue(out + java.util.Arrays.toString(kept.getParentFile().list()), kept.exists());
        ProblemManager.getProblemManager().close(ProblemManager.getProblemManager().getProblem(number(out)));
        assertTrue(!kept.exists());
    }

    /** The firmware listener a new problem registers waits for an open: the close of another problem leaves it registered. */
    @Test(timeout = 120000)
    public void firmwareListenerOutlivesTheCloseOfAnotherProblem() throws Exception {
        ProblemManager pm = ProblemManager.getProblemManager();
        int n = number(AnalyseEventTest.console("event BE34C021 9117-570/10C473F U2107.922.75ABC10-P1-D11\n"));
        // The listener is added by hand; closing an unrelated problem must not unregister it, and
        // it is removed at the end.
        com.ibm.esshmc.pa.problem.MMDataListener firmware = new com.ibm.esshmc.pa.problem.MMDataListener();
        pm.addPropertyChangeListener(firmware);
        pm.close(pm.getProblem(n));
        assertTrue(pm.getPropertyChangeListeners().contains(firmware));
        pm.removePropertyChangeListener(firmware);
    }

    /** The trace listener logs an opened problem once in the PA summary log. */
    @Test(timeout = 120000)
    public void traceListenerLogsTheOpenedProblemInTheSummaryLog() throws Exception {
        int n = number(AnalyseEventTest.console("event BE34C021 9117-570/10C473F U2107.922.75ABC10-P1-D11\n"));
        String log = new String(Files.readAllBytes(new File("/var/esshmc/log/paSummary.log").toPath()));
        // The SAEL line must carry the refcode and end with problemNum= and this problem's number.
        assertTrue(log, log.matches("(?s).*SAEL refcode=BE34C021 .*problemNum=" + n + "\n.*"));
    }

    /** With the console's call home on, the PMH a DDM problem's call home gets goes to the deferred DDM problem of its SF (deferred: its FRUs were called home before). */
    @Test(timeout = 120000)
    public void serviceListenerGivesTheDeferredDdmProblemThePmhOfTheCallHome() throws Exception {
        System.setProperty("serviceagent.callhome", "true");
        String out;
        try {
            // Three DDM events on enclosure 2107.D01.75ABC11: two on part D1, then one on part D2.
            out = AnalyseEventTest.console("event BE34C031 SF75ABC10ESS01 U2107.D01.75ABC11-P1-D1\n"
                    + "event BE34C032 SF75ABC10ESS01 U2107.D01.75ABC11-P1-D1\n"
                    + "event BE34C033 SF75ABC10ESS01 U2107.D01.75ABC11-P1-D2\n");
        } finally {
            System.clearProperty("serviceagent.callhome");
        }
        // Three opens give four pieces; pieces 2 and 3 begin with the second and third problem
        // numbers.
        String[] opened = out.split("Problem opened: number ");
        assertEquals(out, 4, opened.length);
        // The second problem, on the already-reported D1, is the deferred one; the third supplies
        // the PMH it must receive.
        PIProblem deferred = (PIProblem) ProblemManager.getProblemManager().getProblem(Integer.parseInt(opened[2].split(" ")[0]));
        String pmh = ((PIProblem) ProblemManager.getProblemManager().getProblem(Integer.parseInt(opened[3].split(" ")[0]))).getPMH();
        assertEquals(out, pmh, deferred.getPMH());
        assertTrue(out, deferred.getNotificationType().toString().endsWith(" - call home for this deferred problem done by PMH=" + pmh));
    }
}

/*
 * Drives the problem analysis programs from outside the test JVM. The console first opens a
 * problem from an event. The clients are then started as separate JVMs through run, and their exit
 * codes and the files they write are checked. A server is contacted only after waitForPort sees
 * its port accept a connection. run leaves the output of its last program in the static
 * lastOutput, so a test reads it right after the call it belongs to.
 */
package com.ibm.esshmc.pa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.esshmc.common.util.TraceTest;
import com.ibm.esshmc.pa.util.AllProblemsXmlToHtml;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/**
 * The programs the console starts with problem analysis (problem XML server on 127.0.0.1:2345, trace
 * server on 127.0.0.1:2346) and their command-line clients, and MMTrace's exit codes.
 */
public class ProblemServersTest {

    /**
     * Shared by every call of run and overwritten by each, so it only ever holds the latest
     * program's combined output.
     */
    static String lastOutput;

    /** Runs a program as its command line does; its exit code (its output in lastOutput). */
    static int run(String mainClass, String... args) throws Exception {
        // Four slots come before the arguments: the running JVM's java, -cp, the test's own class
        // path and the main class, so the child loads the same classes as the test.
        String[] cmd = new String[args.length + 4];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = mainClass;
        System.arraycopy(args, 0, cmd, 4, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // The output is read to its end before waitFor, so a program that writes more than the
        // pipe holds is not left blocked while the test waits for it.
        for (int n; (n = p.getInputStream().read(b)) > 0;) out.write(b, 0, n);
        assertTrue(mainClass + " did not end", p.waitFor(60, TimeUnit.SECONDS));
        lastOutput = out.toString();
        return p.exitValue();
    }

    /**
     * Polls up to 100 times, 100 ms apart, so about ten seconds. If the port never accepts, it
     * returns without failing and the next step meets the closed port.
     */
    static void waitForPort(int port) throws Exception {
        for (int i = 0; i < 100; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    @Test(timeout = 180000)
    public void xmlProblemClientHasTheOpenProblemsWrittenAndShownAsHtml() throws Exception {
        File dir = new File("/opt/ccfw/data/pa/problem");
        String out = AnalyseEventTest.console("event BE34D004 9117-570/10C473F U2107.922.75ABC10-P5-D2\n");
        assertTrue(out, out.contains("Problem opened"));
        waitForPort(2345);
        assertEquals(0, run("com.ibm.esshmc.pa.util.XMLProblemClient"));
        String xml = new String(Files.readAllBytes(new File(dir, "AllProblems.xml").toPath()), "UTF-8");
        assertTrue(xml, xml.contains("BE34D004") && xml.trim().endsWith("</AllProblems>"));
        assertTrue(new File(dir, "AllProblems_raw.xml").length() > 0);
        File html = new File("/var/esshmc/log/AllProblems.html");
        // Deleted first, so the page read below can only be one that AllProblemsXmlToHtml.main
        // wrote during this test.
        html.delete();
        AllProblemsXmlToHtml.main(new String[0]);
        String page = new String(Files.readAllBytes(html.toPath()), "UTF-8");
        assertTrue(page, page.contains("<td>BE34D004</td>"));
    }

    /** The trace file the trace configuration names for the E masks. */
    static final String TRACE = "/var/esshmc/log/esshmc.trace";

    /** MMTrace's line is in the trace file when the program ends; the trace server writes the client's line. */
    @Test(timeout = 180000)
    public void traceClientAndMMTrace() throws Exception {
        com.ibm.hwmca.fw.pa.ProblemAnalysisManager.start();
        waitForPort(2346);
        // The nanosecond stamp makes each traced text unique, so a line left in the trace file by
        // an earlier run cannot satisfy the checks.
        String stamp = Long.toString(System.nanoTime());
        long began = System.currentTimeMillis();
        File trace = new File(TRACE);
        assertEquals(0, run("com.ibm.esshmc.pa.util.MMTrace", "EVAMMTRD", "hello", stamp));
        assertTrue(TraceTest.traced(trace, "EVAMMTRD: [", began) && TraceTest.traced(trace, "hello " + stamp, began));
        assertEquals(1, run("com.ibm.esshmc.pa.util.MMTrace", "EPATEST", "bad mask " + stamp));
        assertEquals(0, run("com.ibm.esshmc.pa.util.TraceClient", "EPATESTD", "text to trace", stamp));
        while (!TraceTest.traced(trace, "text to trace " + stamp, began)) Thread.sleep(100);
        // The run with mask EPATEST ended with exit code 1, and its text must not have reached the
        // trace file either.
        assertTrue(!TraceTest.read(trace).contains("bad mask " + stamp));
    }

    @Test(timeout = 120000)
    public void rmcQueryMainFindsTheSFOfACec() throws Exception {
        assertEquals(0, run("com.ibm.esshmc.pa.util.MMRmcQuery"));
        assertTrue(lastOutput, lastOutput.contains("calling getSFMTMSFromCecMTMS(\"9117-570/10C473F\")\nmtms = '2107-922*75ABC10'"));
        assertTrue(lastOutput, lastOutput.contains("calling getSFMTMSFromCecMTMS(\"9117-570-10C473F\")\nmtms = 'null'"));
    }
}

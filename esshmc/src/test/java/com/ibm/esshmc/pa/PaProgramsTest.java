/*
 * Runs the problem-analysis programs either through ProblemServersTest.run (class name plus
 * arguments, returning the exit status, with output in ProblemServersTest.lastOutput) or by
 * building them and calling run(). The EED tests open a problem through AnalyseEventTest.console,
 * look it up by the number parsed from the output, set its EED list, then call setProblem before
 * run and check the files copied, fetched or removed. Tests that read or change the simulated
 * machine call Machine.reset() first, so they start from its default resources. Several tests
 * delete an old target file first, so a passing assertion proves the current run wrote it.
 */
package com.ibm.esshmc.pa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.esshmc.common.util.TraceTest;
import com.ibm.esshmc.pa.eed.MMCollectEED;
import com.ibm.esshmc.pa.eed.MMEEDCleanup;
import com.ibm.esshmc.pa.eed.MMRunActAPI;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.sim.Values;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** The problem-analysis command-line programs and start-up jobs, on the simulated machine. */
public class PaProgramsTest {

    /**
     * Reads the whole file with the platform default charset.
     */
    static String read(String file) throws Exception {
        return new String(Files.readAllBytes(new File(file).toPath()));
    }

    @Test(timeout = 120000)
    public void findSecondaryHmcPrintsTheOtherPeerNode() throws Exception {
        Machine.reset();
        Machine m = Machine.get();
        m.define(m.cls("IBM.PeerNode"), new McAttribute[] {
            new McAttribute("Name", 0, Values.parse("\"127.0.0.2\"")), new McAttribute("NodeIDs", 0, Values.parse("{1234uL}")) });
        try {
            assertEquals(0, ProblemServersTest.run("com.ibm.esshmc.pa.util.FindSecondaryHmc"));
            // trim drops the line end the program prints.
            assertEquals("127.0.0.2", ProblemServersTest.lastOutput.trim());
        } finally {
            Machine.reset();
        }
    }

    @Test(timeout = 120000)
    public void logErrorExampleLogsAServiceableEvent() throws Exception {
        assertEquals(0, ProblemServersTest.run("com.ibm.esshmc.pa.util.LogErrorExample", "BE180777"));
        String log = read("/var/esshmc/log/serviceable_events.log");
        assertTrue(log, log.contains("refcode=BE180777 log=Microcode-rs-hmc_sff origin=com.ibm.pa.rsBlah.java"));
        // Without an SRC argument the program still exits 0, but prints its usage message.
        assertEquals(0, ProblemServersTest.run("com.ibm.esshmc.pa.util.LogErrorExample"));
        assertTrue(ProblemServersTest.lastOutput.contains("usage must include an SRC"));
    }

    /** pmh.sh, run as root, writes the machine's HMC code level; the console's HMC type goes to /tmp/loggerhmcmtms. */
    @Test(timeout = 60000)
    public void initPmhWritesTheHmcLevelAndType() throws Exception {
        new File("/tmp/pmhdata").delete();
        Machine.reset();
        // The expected level is read from the first IBM.EssHMC resource after the reset, the same
        // machine state MMInitPmh reads.
        Object level = ((Machine.Resource) Machine.get().find("IBM.EssHMC", null).get(0)).attrs.get("FwLevel");
        // hmc.type is cleared in finally, so the type does not leak into other tests.
        System.setProperty("hmc.type", "7042");
        try {
            new com.ibm.esshmc.pa.problem.MMInitPmh().run();
        } finally {
            System.clearProperty("hmc.type");
        }
        assertTrue(read("/tmp/pmhdata").contains("DS8000 HMC LMC code level is " + ((com.ibm.rsct.util.CtString) level).getData()));
        assertEquals("7042", read("/tmp/loggerhmcmtms").trim());
    }

    /** The framework's data collection calls (FEDC executables) on a problem opened through the console. */
    @Test(timeout = 120000)
    public void eedFilesAreCopiedForTheProblemAndCleanedUp() throws Exception {
        String out = AnalyseEventTest.console("event BE34C011 9117-570/10C473F U2107.922.75ABC10-P1-D9\n");
        MMProblem p = (MMProblem) ProblemManager.getProblemManager().getProblem(ProblemListenersTest.number(out));
        File hmcEed = new File("/tmp/pa2eed/hmc.eed.1"), copy = new File("/opt/ccfw/data/pa/eed/hmc.eed.1");
        hmcEed.getParentFile().mkdirs();
        Files.write(hmcEed.toPath(), "eed".getBytes());
        // The EED list is comma-separated: a local path, which is copied, and a partition:path
        // entry.
        p.setEED(hmcEed + ", SF75ABC10ESS01:/var/log/lpar.eed");
        MMCollectEED collect = new MMCollectEED("");
        collect.setProblem(p);
        collect.run();
        assertEquals("eed", read(copy.getPath()));
        // Collection copies the file and leaves the source in place.
        assertTrue(hmcEed.exists());
        MMEEDCleanup cleanup = new MMEEDCleanup("");
        cleanup.setProblem(p);
        // Cleanup removes the copy under /opt/ccfw/data/pa/eed.
        cleanup.run();
        assertFalse(copy.exists());
        // the older programs of the same names
        com.ibm.esshmc.pa.problem.MMCollectEED olderCollect = new com.ibm.esshmc.pa.problem.MMCollectEED("");
        olderCollect.setProblem(p);
        olderCollect.run();
        assertEquals("eed", read(copy.getPath()));
        com.ibm.esshmc.pa.problem.MMEEDCleanup olderCleanup = new com.ibm.esshmc.pa.problem.MMEEDCleanup("");
        olderCleanup.setProblem(p);
        olderCleanup.run();
        assertFalse(copy.exists());
    }

    @Test(timeout = 120000)
    public void lparEedIsFetchedFromThePartition() throws Exception {
        String out = AnalyseEventTest.console("event BE34C012 9117-570/10C473F U2107.922.75ABC10-P1-D10\n");
        MMProblem p = (MMProblem) ProblemManager.getProblemManager().getProblem(ProblemListenersTest.number(out));
        // As these tests lay it out, SF75ABC10ESS01 is partition 1 of machine 9117-570*10C473F on
        // the simulated host, and ESS02 is partition 2.
        File onLpar = new File("/var/lib/simhost/partitions/9117-570*10C473F/1/lpar.eed.2");
        onLpar.getParentFile().mkdirs();
        Files.write(onLpar.toPath(), "lpar eed".getBytes());
        // Removes an earlier copy, so the content check proves that this run fetched the file.
        new File("/opt/ccfw/data/pa/eed/lpar.eed.2").delete();
        p.setEED("SF75ABC10ESS01:lpar.eed.2");
        MMRunActAPI fetch = new MMRunActAPI("");
        fetch.setProblem(p);
        fetch.run();
        assertEquals("lpar eed", read("/opt/ccfw/data/pa/eed/lpar.eed.2"));
    }

    /** The older FEDC program fetches the LPAR dump a BEF problem's EED names from the reporting partition. */
    @Test(timeout = 120000)
    public void olderRunActApiFetchesTheLparDumpOfABefProblem() throws Exception {
        String out = AnalyseEventTest.console("event BEF00021 SF75ABC10ESS02 U2107.922.75ABC10-P1\n");
        MMProblem p = (MMProblem) ProblemManager.getProblemManager().getProblem(ProblemListenersTest.number(out));
        // The older program stores the dump under /var/adm/mm/lpardumps, not in the eed directory.
        File onLpar = new File("/var/lib/simhost/partitions/9117-570*10C473F/2/lpar.dump.3"), got = new File("/var/adm/mm/lpardumps/lpar.dump.3");
        onLpar.getParentFile().mkdirs();
        Files.write(onLpar.toPath(), "lpar dump".getBytes());
        got.delete();
        p.setEED("SF75ABC10ESS02:lpar.dump.3");
        com.ibm.esshmc.pa.problem.MMRunActAPI fetch = new com.ibm.esshmc.pa.problem.MMRunActAPI("");
        fetch.setProblem(p);
        fetch.run();
        assertEquals("lpar dump", read(got.getPath()));
    }

    @Test(timeout = 120000)
    public void collectLevelsWritesTheCodeLevelPage() throws Exception {
        Machine.reset();
        File dir = Files.createTempDirectory("levels").toFile();
        assertEquals(0, ProblemServersTest.run("com.ibm.esshmc.pa.util.CollectLevels", dir + "/"));
        String page = read(dir + "/collectedCodeLevels.All.2107-922-75ABC10.htm");   // every level shown, the NVCs' too (and the console's packages on its page)
        assertTrue(page, page.contains("managedSystemMTMS: 9117-570*10C473F"));
        assertTrue(read(dir + "/collectedCodeLevels.All.7310CR3-10ABCDE.htm").contains("HMC Code Levels"));
        // A part with no CPLD level is still written, with the text null.
        assertTrue(page, page.contains("cpldFirmwareLevel: null  locationCode: U2107.922.75ABC10-P2"));
    }

    @Test(timeout = 120000)
    public void collectLevelsFailsWhenAPageCannotBeWritten() throws Exception {
        Machine.reset();
        File dir = Files.createTempDirectory("levels").toFile();
        // A directory in place of the page makes the write fail, which must give exit status 1.
        new File(dir, "collectedCodeLevels.All.2107-922-75ABC10.htm").mkdir();
        assertEquals(1, ProblemServersTest.run("com.ibm.esshmc.pa.util.CollectLevels", dir + "/"));
    }

    /** The test mains end and trace what they did. */
    @Test(timeout = 180000)
    public void testMainsTraceTheirWork() throws Exception {
        // Each pair names a class under com.ibm.esshmc and a text its trace must contain after its
        // main ends.
        String[][] mains = { { "pa.problem.MMProblemManager", "<-- main() exiting in MMProblemManager." },
            { "pa.ar.MMRioTopologyAnalysisRoutine", "MMRioTopologyAnalysisRoutine#<init>" },
            { "pa.ar.OverallSurveillanceAnalysisRoutine", "uptime result: " },
            { "pa.problem.MMCollectEED", "MMCollectEED.run() -- The problem was not set" },
            { "pa.problem.MMEEDCleanup", "MMEEDCleanup.run() -- The problem was not set" } };
        for (String[] m : mains) {
            // the lines carry no stamp: only a backup rotated since the main started may hold its line
            long began = System.currentTimeMillis();
            // The trace is deleted so an old line cannot match; TraceTest.traced gets the start
            // time to decide which rotated backups may count.
            new File(ProblemServersTest.TRACE).delete();
            assertEquals(m[0], 0, ProblemServersTest.run("com.ibm.esshmc." + m[0]));
            assertTrue(m[0], TraceTest.traced(new File(ProblemServersTest.TRACE), m[1], began));
        }
    }

    /** An LPAR EED file of a partition the machine does not know is not fetched, and nothing left in its directory is taken for it. */
    @Test(timeout = 120000)
    public void lparEedOfAnUnknownPartitionIsNotTaken() throws Exception {
        String out = AnalyseEventTest.console("event BE34C014 9117-570/10C473F U2107.922.75ABC10-P1-D13\n");
        MMProblem p = (MMProblem) ProblemManager.getProblemManager().getProblem(ProblemListenersTest.number(out));
        // SF75ABC99ESS01 is not a partition of the simulated machine, so a file left in its eed
        // directory must not be copied as its EED.
        File left = new File("/var/adm/mm/eed/SF75ABC99ESS01/lpar.eed.4"), got = new File("/opt/ccfw/data/pa/eed/lpar.eed.4");
        left.getParentFile().mkdirs();
        Files.write(left.toPath(), "left from before".getBytes());
        got.delete();
        p.setEED("SF75ABC99ESS01:lpar.eed.4");
        MMRunActAPI fetch = new MMRunActAPI("");
        fetch.setProblem(p);
        fetch.run();
        assertFalse(got.exists());
    }

    /** The note log of a problem whose serviceable event text is longer than the note log is built, cut to its 100 lines. */
    @Test(timeout = 120000)
    public void noteLogOfALongServiceableEventTextIsBuilt() throws Exception {
        String out = AnalyseEventTest.console("event BE34C013 9117-570/10C473F U2107.922.75ABC10-P1-D12\n");
        MMProblem p = (MMProblem) ProblemManager.getProblemManager().getProblem(ProblemListenersTest.number(out));
        StringBuilder text = new StringBuilder();
        // 120 lines, more than the 100-line note log can hold.
        for (int i = 0; i < 120; i++) text.append("text line " + i + "\n");
        p.setServiceableEventText(text.toString());
        // Builds the note log from the serviceable event text just set.
        p.setPmhData();
        java.util.List notes = java.util.Arrays.asList(p.getPmrNotelog());
        assertTrue(notes.toString(), notes.contains("text line 0") && notes.size() <= 100);
    }

    @Test(timeout = 120000)
    public void collectLevelsWritesIntoADirectoryGivenWithoutTrailingSeparator() throws Exception {
        Machine.reset();
        File dir = Files.createTempDirectory("levels").toFile();
        // Given without a trailing separator, the page must still be written inside the directory.
        assertEquals(0, ProblemServersTest.run("com.ibm.esshmc.pa.util.CollectLevels", dir.getPath()));
        assertTrue(new File(dir, "collectedCodeLevels.All.2107-922-75ABC10.htm").exists());
    }

    @Test(timeout = 120000)
    public void collectLevelsKeepsThePartialPageWhenTheCompletePageCannotBeWritten() throws Exception {
        Machine.reset();
        File dir = Files.createTempDirectory("levels").toFile();
        new File(dir, "collectedCodeLevels.All.2107-922-75ABC10.htm").mkdir();
        File partial = new File(dir, "collectedCodeLevels.Partial.2107-922-75ABC10.htm");
        // A partial page already exists; after the complete page fails to write, it must be
        // unchanged.
        Files.write(partial.toPath(), "partial levels".getBytes());
        assertEquals(1, ProblemServersTest.run("com.ibm.esshmc.pa.util.CollectLevels", dir + "/"));
        assertEquals("partial levels", read(partial.getPath()));
    }
}

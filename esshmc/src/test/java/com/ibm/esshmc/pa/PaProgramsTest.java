package com.ibm.esshmc.pa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.sim.Values;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** The problem-analysis command-line programs and start-up jobs, on the simulated machine. */
public class PaProgramsTest {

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
        assertEquals(0, ProblemServersTest.run("com.ibm.esshmc.pa.util.LogErrorExample"));
        assertTrue(ProblemServersTest.lastOutput.contains("usage must include an SRC"));
    }

    @Test(timeout = 60000)
    public void initPmhWritesTheHmcLevelAndType() throws Exception {
        new File("/tmp/pmhdata").delete();
        new com.ibm.esshmc.pa.problem.MMInitPmh().run();
        assertTrue(read("/tmp/pmhdata").contains("DS8000 HMC LMC code level is V6R1.0"));
        assertEquals("7310", read("/tmp/loggerhmcmtms").trim());
    }

    @Test(timeout = 180000)
    public void testMainsEnd() throws Exception {
        for (String c : new String[] { "pa.problem.MMProblemManager", "pa.ar.MMRioTopologyAnalysisRoutine",
                "pa.ar.OverallSurveillanceAnalysisRoutine" })
            assertEquals(c, 0, ProblemServersTest.run("com.ibm.esshmc." + c));
    }
}

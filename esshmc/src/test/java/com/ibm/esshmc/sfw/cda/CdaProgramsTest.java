package com.ibm.esshmc.sfw.cda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.esshmc.sfw.cda.req.CdaManager;
import com.ibm.esshmc.sfw.cda.req.CdaRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CdaProgramsTest {
    private static final String SF = "2107-922*75ABC10";

    /** Runs a program's main in its own JVM; returns its exit code and output. */
    static Object[] run(String mainClass, String... args) throws Exception {
        String[] cmd = new String[args.length + 5];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "-DCONSOLE_PATH=" + new java.io.File("../003_esshmc").getAbsolutePath();
        cmd[4] = mainClass;
        System.arraycopy(args, 0, cmd, 5, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
        assertTrue("the program did not end", p.waitFor(60, TimeUnit.SECONDS));
        return new Object[] {p.exitValue(), out.toString()};
    }

    @Test(timeout = 90000)
    public void displayCodeLevelsPrintsTheMachinesLevels() throws Exception {
        Object[] r = run("com.ibm.esshmc.sfw.cda.req.CdaDisplayRequestMgr");
        assertEquals(0, r[0]);
        assertTrue((String) r[1], ((String) r[1]).contains("firmwareLevel: FCD0  locationCode: U2107.D01.75ABC20-P1-D1"));
    }

    private static void write(String path, String text) throws Exception {
        new File(path).getParentFile().mkdirs();
        FileWriter w = new FileWriter(path);
        w.write(text);
        w.close();
    }

    /** A release bundle with one power firmware package, put in the image library as the acquire leaves it. */
    @Test(timeout = 120000)
    public void updateSfiCmdActivatesThePowerPackageAndRecordsItsLevel() throws Exception {
        String vrmf = "5.1.0." + (System.currentTimeMillis() % 100000);
        write("/extra/updates/Power/" + vrmf + "/1/power.img", "power firmware " + vrmf + "\n");
        write("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "VRMF = " + vrmf + "\nPACKAGES = Power\n"
            + "Power.VRMF = " + vrmf + "\nPower.GROUP.CCL = 1.1\nPower.GROUP.NCCL = 1.1\nPower.RULES.CCL = D\n"
            + "Power.RULES.NCCL = D\nPower.DOWNLOADABLE = true\nPower.IMAGES = 1\nPower.1.FILENAME = power.img\n");
        try {
            Object[] r = run("com.ibm.esshmc.sfw.cda.common.UpdateSfiCmd", "-SF", SF, "-SFI", "2107-922*75ABC11",
                "-bundleVersion", vrmf, "-Power", "-activate", "-nonconcurrent");
            assertEquals((String) r[1], 0, r[0]);
            String history = new String(Files.readAllBytes(new File("/var/esshmc/log/CdaInstall.history").toPath()));
            assertTrue(history, history.matches("(?s).*2107-922\\*75ABC10 *\tPower *\tN *\t" + vrmf.replace(".", "\\.") + ".*"));
        } finally {
            new File("/extra/updates/Power/" + vrmf + "/1/power.img").delete();
            new File("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf").delete();
        }
    }

    @Test(timeout = 90000)
    public void updateSfiCmdWithABadArgumentPrintsTheUsage() throws Exception {
        Object[] r = run("com.ibm.esshmc.sfw.cda.common.UpdateSfiCmd", "-SF", SF, "-bogus");
        assertEquals(1, r[0]);
        assertTrue((String) r[1], ((String) r[1]).contains("usage : UpdateSfiCmd  -SF <Storage Facility MTMS>"));
    }

    @Test(timeout = 60000)
    public void aRequestIsRefusedWhileABlockingRequestRuns() {
        CdaManager manager = CdaManager.getCdaManager();
        CdaRequest running = new CdaRequest(SF, "7310-CR3*10ABCDE", CdaRequest.CDA_UPDATE_REQUEST, System.currentTimeMillis());
        running.setState(CdaRequest.CDA_REQ_STATUS_RUNNING);
        manager.addRequest(running);
        try {
            assertTrue(manager.checkForBlockingRequest(new CdaRequest(SF, "7310-CR3*10ABCDE", CdaRequest.CDA_DISPLAY_REQUEST, 0)));
            assertTrue(manager.checkForBlockingRequest(new CdaRequest("7310-CR3*10ABCDE", "7310-CR3*10ABCDE", CdaRequest.CDA_ACQUIRE_REQUEST, 0)));
            assertFalse(manager.checkForBlockingRequest(new CdaRequest("2107-922*75XYZ10", "7310-CR3*10ABCDE", CdaRequest.CDA_DISPLAY_REQUEST, 0)));
        } finally {
            running.setState(CdaRequest.CDA_REQ_STATUS_COMPLETE);
        }
        assertFalse(manager.checkForBlockingRequest(new CdaRequest(SF, "7310-CR3*10ABCDE", CdaRequest.CDA_DISPLAY_REQUEST, 0)));
    }
}

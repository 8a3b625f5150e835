package com.ibm.esshmc.sfw.cda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.console.Console;
import com.ibm.hwmca.fw.pa.ProblemAnalysisManager;
import com.ibm.rsct.sim.Machine;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

/** The code update tasks, chosen from the console's menu after the console has started. */
public class CdaUpdateTest {
    static String console(String script) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console(new BufferedReader(new StringReader(script)), new PrintStream(bytes, true, "UTF-8")).run();
        return bytes.toString("UTF-8");
    }

    /** The console's start: its start-up runnables bring up the CDA manager, which listens for CDAP. */
    static void startConsole() throws Exception {
        ProblemAnalysisManager.start();
        for (int i = 0; i < 600; i++) {
            try {
                new java.net.Socket("127.0.0.1", 52640).close();
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
    }

    private static void write(String path, String text) throws Exception {
        new File(path).getParentFile().mkdirs();
        FileWriter w = new FileWriter(path);
        w.write(text);
        w.close();
    }

    /**
     * Update SF code from the console's menu once the console has started: the facility's service lock is
     * taken, the image and the bundle chosen, the update run (the task leaves power and DDM packages out, so
     * a bundle of power firmware only has nothing left to install), and the lock is free again after.
     */
    @Test(timeout = 180000)
    public void updateSfCodeRunsUnderTheFacilityLockAndFreesIt() throws Exception {
        String vrmf = "8.9." + System.currentTimeMillis() / 1000;   // above the bundles other tests store
        write("/extra/updates/Power/" + vrmf + "/1/power.img", "power firmware " + vrmf + "\n");
        write("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "VRMF = " + vrmf + "\nPACKAGES = Power\n"
            + "Power.VRMF = " + vrmf + "\nPower.GROUP.CCL = 1.1\nPower.GROUP.NCCL = 1.1\nPower.RULES.CCL = D\n"
            + "Power.RULES.NCCL = D\nPower.DOWNLOADABLE = true\nPower.IMAGES = 1\nPower.1.FILENAME = power.img\n");
        new File("/var/lib/simhost/lpar").delete();   // the partitions running, as lssyscfg starts them
        Machine.reset();   // no CDA status left on the images by earlier requests
        try {
            startConsole();
            String out = console("task code\nrun 1 2\nselect ListMsg1 1\nbutton Button1\nselect ListMsg0 1\nbutton Button3\n"
                    + "button Button1\nquit\n");
            assertTrue(out, out.contains("SelectionsList = [ListMsg0:" + vrmf + " |"));
            assertTrue(out, out.contains("Title = Storage facility image update successful"));
            ServiceObject[] lock = QueryRMC.getServiceObjectsRMBySF("IBM.EssStorageFacility", "2107-922*75ABC10");
            assertEquals(1, lock.length);
            assertFalse(lock[0].isFruLocked());
        } finally {
            new File("/extra/updates/Power/" + vrmf + "/1/power.img").delete();
            new File("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf").delete();
        }
    }
}
